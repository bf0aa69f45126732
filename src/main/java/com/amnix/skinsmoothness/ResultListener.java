package com.amnix.skinsmoothness;

import android.content.Intent;

/** A screen that takes back the results of the screens it starts for a result. */
public interface ResultListener {
    /**
     * It takes the same three values as an activity's onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
