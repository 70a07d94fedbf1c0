/*
 * Callback contract for being told that an ad has finished.
 */
package com.ts.nw;

public interface listnerCompleted
{
    public void onAdEnd();
}
