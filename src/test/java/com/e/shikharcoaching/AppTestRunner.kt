package com.e.shikharcoaching

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import org.junit.runners.model.FrameworkMethod
import org.junit.runners.model.InitializationError
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Runs a test under Robolectric with the stand-in backend (stubs/server/server.py) started once per
 * test JVM on a free port, and api.base.url pointing at it before any app class loads.
 */
class AppTestRunner @Throws(InitializationError::class) constructor(testClass: Class<*>) :
    RobolectricTestRunner(testClass) {
    companion object {
        /** Read from the property first: Robolectric's sandbox loads its own copy of this class. */
        val baseUrl: String by lazy {
            System.getProperty("api.base.url") ?: startServer()
        }

        private fun startServer(): String {
            val server = ProcessBuilder("python3", File("stubs/server/server.py").absolutePath, "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val line = server.inputStream.bufferedReader().readLine()
            val url = "http://" + line.substringAfterLast(' ') + "/"
            System.setProperty("api.base.url", url)
            return url
        }

        init {
            baseUrl
        }
    }

    /**
     * The Snackbar manager is one for the JVM, and the timeout of a test's last Snackbar goes with
     * that test's looper. A manager left holding it would keep the next test's first Snackbar
     * waiting, held only weakly, where a garbage collection can lose it: each test starts with none.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        Class.forName("com.google.android.material.snackbar.SnackbarManager", false, bootstrappedMethod.declaringClass.classLoader)
            .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
    }
}

/** Runs the main looper until [done] holds, while the app's calls to the stand-in are answered. */
fun idleUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** Runs the main looper until every call made through AppUtils is answered and its callback has run. */
fun settle() {
    idleUntil { AppUtils.okHttpClient.dispatcher().runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Saves the session of the stand-in's seed user, as a log-in does. */
fun signIn() {
    RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
        .putString("user_id", "1").putString("user_name", "Asha Verma")
        .putString("email", "asha.verma@example.com").putString("mobile", "9876543210")
        .putString("mobileno", "9876543210").commit()
}

/** Registers a user of the test's own with [wallet] rupees and saves its session as a log-in does. */
fun newUser(wallet: Int = 0): String {
    val mobile = "7" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')
    val id = post("api-user-registration", """{"mobile":"$mobile","password":"secret1","name":"Tester $mobile"}""")
        .getString("user_id")
    if (wallet > 0) post("api-update-user-wallet-balance", """{"user_id":"$id","transaction_id":"t$id","wallet_balance":"$wallet"}""")
    RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
        .putString("user_id", id).putString("user_name", "Tester $mobile")
        .putString("email", "t$id@example.com").putString("mobile", mobile).commit()
    return id
}

/** Posts [body] to the stand-in, as the app does, and returns its reply. */
fun post(path: String, body: String): JSONObject {
    val c = URL(AppTestRunner.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use { it.write(body.toByteArray()) }
    return JSONObject(c.inputStream.bufferedReader().readText())
}

fun post(path: String, vararg fields: Pair<String, String>) = post(path, JSONObject(fields.toMap()).toString())

/** Whether the Snackbar manager (one for the JVM) holds none, so that one asked for now shows at once. */
fun noSnackbar(): Boolean {
    val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
    return manager.getDeclaredField("currentSnackbar").apply { isAccessible = true }.get(instance) == null
}

/**
 * The newest Snackbar text in the activity's window. The clock moves on a little, so that a Snackbar
 * left by an earlier test (the Snackbar manager is one for the JVM) can time out.
 */
fun snackbar(activity: Activity): String? {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}

/** The laid-out row at [position] of [list]. */
fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 2000, 4000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
