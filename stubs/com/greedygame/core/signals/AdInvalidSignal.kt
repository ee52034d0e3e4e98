// Stand-in for GreedyGame's AdInvalidSignal (Kotlin: KeyboardSettings.kt passes `error` by name).
package com.greedygame.core.signals

class AdInvalidSignal(val error: String)
