/*
 * Chains road sections: the x one section returns becomes the next call's oldX.
 */
package com.veltalor.supercar.racing;

/**
 * A road section that lays itself out from oldX and returns where the next one starts.
 */
public interface Updatable {

    float update(float oldX);
}
