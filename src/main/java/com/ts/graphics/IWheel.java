/*
 * Callback that receives a reward and a penalty value when a spin finishes.
 */
package com.ts.graphics;

public interface IWheel
{
	public void onSpinDone(int reward,int nPenaly);
	
}
