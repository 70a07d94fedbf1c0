/*
 * Callback receiving a boolean result and a returned password string.
 */
package com.ts.social;

public interface ILoginUpdate {
	
	void updateUserPassword(boolean result, String returnPassWord);
}
