package com.e.shikharcoaching

import com.lorvetro.studyappdemo.DataRepository
import com.lorvetro.studyappdemo.ProductViewModel
import io.reactivex.schedulers.Schedulers
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Repositories and the web service are shared single instances; the view models are built anew on
 * each injection.
 */
val mainModule = module {
    single { DataRepository(get()) }
    single { DatasubmitRepository(get()) }
    single { createWebService() }
    factory { ProductViewModel(get()) }
    factory { ProductSubmitViewModel(get()) }
}

/**
 * Retrofit requires the base URL to end with a slash, and the relative endpoint paths in
 * NetWorkApi resolve under it. The system property api.base.url, when set, replaces it.
 */
fun createWebService(): NetWorkApi {
    val retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(MoshiConverterFactory.create())
        .baseUrl(System.getProperty("api.base.url") ?: "https://study-app.example/")
        .build()

    return retrofit.create(NetWorkApi::class.java)
}
