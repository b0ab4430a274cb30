// Stand-in for Koin 1.0's org.koin.android.viewmodel.ext.android.viewModel, which cannot be had:
// the view model is kept in the owner's own ViewModelStore and made by Koin 3 (GlobalContext).
package org.koin.android.viewmodel.ext.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext

/** `private val model: T by viewModel()` in an activity or a fragment. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { koinViewModel(this, T::class.java) }

@PublishedApi
internal fun <T : ViewModel> koinViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T =
    ViewModelProvider(owner, KoinViewModelFactory).get(modelClass)

private object KoinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        GlobalContext.get().get(modelClass.kotlin, null, null)
}
