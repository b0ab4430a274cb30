// Stand-in for Koin 1.0's org.koin.standalone.KoinComponent, which cannot be had: the app uses it
// only as a supertype of its view models, so it has no members.
package org.koin.standalone

interface KoinComponent
