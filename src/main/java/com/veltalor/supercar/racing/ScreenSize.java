/*
 * Holds two shared reference side lengths as static fields that any class can change.
 */
package com.veltalor.supercar.racing;

public class ScreenSize {
    public static float smallSide = 800f;
    public static float largeSide = 1280f;
}
