package com.ts.nw;

/**
 * Callback fired when an ad finishes playing.
 */
public abstract interface listnerCompleted
{
    public void onAdEnd();
}
