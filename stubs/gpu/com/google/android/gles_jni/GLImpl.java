package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's GL binding, on the test class path only: Android's own class starts
 * native code that Robolectric does not have. No GL surface appears under Robolectric.
 */
public class GLImpl implements GL {
}
