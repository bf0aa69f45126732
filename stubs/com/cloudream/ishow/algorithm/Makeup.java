/*
 * Stand-in for the blush shapes of the makeup engine com.cloudream.ishow.algorithm.Makeup, a
 * native library that no registry here serves.
 */
package com.cloudream.ishow.algorithm;

public class Makeup {
    public enum BlushShape {
        /** A round patch, full at its centre and fading to nothing at its rim. */
        DISK;

        /**
         * How much blush lies at (dx, dy), measured from the patch centre in units of its radius:
         * 1 at the centre, 0 at and beyond the rim.
         */
        public float weight(float dx, float dy) {
            float d = 1f - (float) Math.sqrt(dx * dx + dy * dy);
            return d <= 0f ? 0f : d * d * (3f - 2f * d);
        }
    }
}
