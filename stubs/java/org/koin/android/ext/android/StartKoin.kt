// Stand-in for Koin 1.0's Android start (org.koin.android.ext.android.startKoin), which cannot be
// had: it starts Koin 3 (koin-core-jvm) with the given modules.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.context.startKoin as startKoin3
import org.koin.core.context.stopKoin as stopKoin3

/**
 * Starts Koin with [modules]. A Koin left by an earlier Application (the test host makes a new
 * one for each test in the same JVM) is stopped first. Nothing reads Koin properties, so
 * [loadPropertiesFromFile] changes nothing, and [androidContext] is not registered.
 */
fun ComponentCallbacks.startKoin(
    androidContext: Context,
    modules: List<Module>,
    loadPropertiesFromFile: Boolean = false
): KoinApplication {
    stopKoin3()
    return startKoin3 { this.modules(modules) }
}
