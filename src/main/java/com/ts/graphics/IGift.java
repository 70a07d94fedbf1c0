/*
 * Single callback that receives a coin count for updating credits.
 */
package com.ts.graphics;

public interface IGift
{
	public void updateCredits(int coins);
	

}
