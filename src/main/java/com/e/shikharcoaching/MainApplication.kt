/*
 * Starts Koin with mainModule when the app process starts, also loading properties from a file.
 */
package com.e.shikharcoaching

import android.app.Application
import org.koin.android.ext.android.startKoin

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin(this, listOf(mainModule), loadPropertiesFromFile = true)
    }
}
