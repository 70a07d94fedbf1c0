/*
 * Holds a player's display name and pid as plain public strings.
 */
package com.ts.social;

public class basePlayerInfo {

	public String name = "";
	public String pid = "";
}
