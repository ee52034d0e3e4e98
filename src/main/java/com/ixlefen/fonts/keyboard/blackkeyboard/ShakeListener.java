/*
 * Callbacks from ShakeDetector: one carries a shake's strength, the other each raw x, y, z
 * reading.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

public abstract interface ShakeListener
{
    public abstract void onShake(float strength);
    public abstract void onAcceleration(float x, float y, float z);
}
