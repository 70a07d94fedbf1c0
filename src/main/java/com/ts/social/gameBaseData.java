/*
 * Holds one game's shared state: its id, joined and waiting players, two player ints and a
 * message.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

public class gameBaseData {

	public String gameid = "temp";
	public List<basePlayerInfo> listPlayers = new ArrayList<basePlayerInfo>();
	public List<basePlayerInfo> listWaiting = new ArrayList<basePlayerInfo>();

	public int currentPlayer = 0;
	public int previousPlayer = 0;
	public String message = "";
}
