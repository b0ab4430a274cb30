// Stand-in for Koin 1.0's module DSL (org.koin.dsl.module.module), which cannot be had: it hands
// on to Koin 3's org.koin.dsl.module, whose receiver has single/factory and whose definitions
// have get().
package org.koin.dsl.module

import org.koin.core.module.Module
import org.koin.dsl.module as module3

/** Builds a Koin 3 module from the same declarations. */
fun module(moduleDeclaration: Module.() -> Unit): Module = module3(false, moduleDeclaration)
