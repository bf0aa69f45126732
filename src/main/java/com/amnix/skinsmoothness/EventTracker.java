package com.amnix.skinsmoothness;

/**
 * Marks that a tracked screen was opened; the gallery makes one as it is created. No caller reads
 * anything from it, so it holds nothing.
 */
public class EventTracker {
    /**
     * Nothing to set up: making the instance is the whole mark.
     */
    public EventTracker() {
    }
}
