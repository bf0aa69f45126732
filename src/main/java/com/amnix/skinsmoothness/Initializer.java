package com.amnix.skinsmoothness;

/** Prepares, once, the table the skin smoothing weighs its neighbours with. */
public class Initializer {
    /** How far (in brightness levels) a neighbour may differ and still be smoothed in: edges stay. */
    private static final double EDGE_SIGMA = 24.0;
    private static float[] rangeWeights;

    /**
     * Fills a local table and publishes it only when complete. Under the lock, later calls return
     * at once.
     */
    public static synchronized void init() {
        if (rangeWeights != null) {
            return;
        }
        float[] weights = new float[256];
        for (int d = 0; d < weights.length; d++) {
            // The weight falls off as a Gaussian in the difference d, from 1 at d = 0 to exp(-0.5)
            // ≈ 0.61 at d = 24 and exp(-2) ≈ 0.14 at d = 48.
            weights[d] = (float) Math.exp(-d * d / (2 * EDGE_SIGMA * EDGE_SIGMA));
        }
        rangeWeights = weights;
    }

    /** The weight, from 1 down to 0, of a brightness difference of 0..255. */
    static float[] rangeWeights() {
        // Calling init here means the first caller builds the table.
        init();
        return rangeWeights;
    }
}
