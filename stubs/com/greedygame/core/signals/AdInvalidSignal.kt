// Stand-in for GreedyGame's AdInvalidSignal (Kotlin: InitHandler.kt passes `error` by name).
package com.greedygame.core.signals

class AdInvalidSignal(val error: String)
