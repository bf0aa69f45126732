package com.amnix.skinsmoothness;

/** One choice in a makeup list: a colour (lipstick, blush) or an art drawable id; 0 is "none". */
public class MakeupItem {
    /**
     * A colour or a drawable id, depending on the list. 0 means "none".
     */
    public final int value;

    public MakeupItem(int value) {
        this.value = value;
    }
}
