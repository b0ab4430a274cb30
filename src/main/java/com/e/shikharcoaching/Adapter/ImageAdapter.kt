/*
 * Shows a list of images in a RecyclerView, each loaded with Glide from a URL built by putting the
 * shared path prefix in front of that item's string. Each row's progress bar stays visible until
 * Glide reports either success or failure. A tap on an image passes its full URL to the listener
 * registered through setItemClickListener, if one has been set.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.e.shikharcoaching.R

/**
 * path is joined straight onto every entry of imageUrls with no separator added, so path "base/"
 * and entry "a.jpg" load "base/a.jpg".
 */
class ImageAdapter(private val context: Context, private val imageUrls: List<String>, val path: String) :
    RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.gallerylayout,
            viewGroup,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The request is tied to the adapter's context, so its lifetime follows that context
        // rather than the row's view.
        Glide.with(context)
            .load(path + imageUrls[position])
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    viewHolder.bar.visibility = View.GONE
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    viewHolder.bar.visibility = View.GONE
                    // Returning false lets Glide put the drawable into img itself; returning true
                    // would skip that step.
                    return false
                }
            })
            .into(viewHolder.img)
        // The click listener is replaced on every bind and reports the position and URL captured
        // when that bind ran.
        viewHolder.img.setOnClickListener {
            // If no listener has been registered, taps do nothing.
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(viewHolder.img, position, path + imageUrls[position])
            }
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int, path: String)
    }

    override fun getItemCount(): Int = imageUrls.size

    /**
     * The views are looked up once per inflated row and reused for every later bind of this
     * holder.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var img: ImageView
        internal var bar: ProgressBar

        init {
            img = view.findViewById(R.id.imageView)
            bar = view.findViewById(R.id.bar)
        }
    }
}
