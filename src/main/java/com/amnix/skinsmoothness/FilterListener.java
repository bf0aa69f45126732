/*
 * Receives the filter string of the entry tapped in a FilterViewAdapter.
 */
package com.amnix.skinsmoothness;

public interface FilterListener {
    void onFilterSelected(String filter);
}
