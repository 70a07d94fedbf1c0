/*
 * Callback contract with a boolean LaunchGame hook and a string-taking Beated hook.
 */
package com.ts.social;

public interface IChallengeListner {

	public boolean LaunchGame();
	public void Beated(String strBeatedBy);
	
}
