package com.amnix.skinsmoothness;

/** Hears the result of a choice or a piece of work, e.g. the makeup item a list hands on. */
public interface OnCompleteListener {
    /**
     * MakeupItemAdapter passes the tapped MakeupItem, which receivers cast.
     */
    void onComplete(Object result);
}
