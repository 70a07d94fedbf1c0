/*
 * Client for a room-and-game multiplayer service, built on TiddaRestService and using JSON POST
 * requests. Each method builds a JSON body, stores it in the inherited jsonData and posts it to a
 * path under /NG.svc/Rest. join, unjoin and Broadcast ignore the reply; getRooms and getRoomGames
 * fill public lists; getGameData and waitForData pass the reply to the static interfaceNPGame
 * callback. strHost, app and interfaceNPGame are read when the constructor and the requests run,
 * so they must be set first.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NGService extends TiddaRestService {

	/**
	 * These inner classes are non-static, so each one can only be created through an NGService
	 * instance, as the parsers below do.
	 */
	public class room
	{
	   public String name;	 
	   public String rid; 
	   public String limit;
	   public String tables="0";
	} 
	public class roomGames
	{
	   public String name;
	   public String gid;
	   public String limit;
	   public String players="0";
	   public String lastActivity = "";
	}
	public class game
	{
	   public String name;	
	   public String gameid;
	   public int players;
	}
	public class player
	{
	   public String pid;
	   public String name;
	}
	 
	
	public static String strHost = "service.example";
	public static INGames interfaceNPGame = null;
	public static String app = "YOUR_APP_ID";
	public static int CurrentParsingMethod = 0;
	
	public List<room> listRooms = new ArrayList<room>();
	public List<roomGames> listRoomGames = new ArrayList<roomGames>();
	public List<game> listGames = new ArrayList<game>();
	public List<player> listPlayers = new ArrayList<player>();
	private String user = "YOUR_USERNAME" , pass = "YOUR_PASSWORD";
	public String data = "";
	public String pidfrom = "";
	/**
	 * strHost is passed to the superclass at construction, so it must be set beforehand. The
	 * credentials go into the inherited username and password fields.
	 */
	public NGService() {
		super(strHost);
		username = user;
		password = pass; 
	}

	public void join(String game, String pid, String name)
	{
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("pid", pid); 
					obj.put("name", name);
					obj.put("gid", game);
					obj.put("appid", app);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The outer catch discards any exception, so the method returns normally whether or
			// not the request succeeded. The same holds for every method in this class.
			jsonData = obj.toString(); 
			executePostRequest("/NG.svc/Rest/join");
		}
		catch (Exception e)
		{
			
		} 
	 
	}
	public void unjoin(String game, String pid)
	{ 
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("pid", pid); 
					obj.put("gid", game);
					obj.put("appid", app);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString(); 
			executePostRequest("/NG.svc/Rest/unjoin");
		}
		catch (Exception e)
		{
			
		} 
	 }	  
	
	public void getRooms (String app)
	{
		// Clearing first means the list holds only this call's rooms; if parsing fails part way,
		// the rooms read before the failure remain. The app parameter shadows the static field, so
		// the argument is what is sent as id.
		listRooms.clear();
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("id", app); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();

			JSONObject json = executePostRequest("/NG.svc/Rest/rooms"); 

			if (json != null)
			{
				// getJSONArray throws when the key is missing, which lands in the outer catch with
				// the list left empty.
				JSONArray oArray = json.getJSONArray("rooms"); 
				if (oArray != null)
				{ 
					for (int i=0;i<oArray.length();i++)
					{
						JSONObject obj1 = oArray.getJSONObject(i);
						if (obj1!=null) 
						{
							room it = new room();
							it.name = obj1.getString("name");
							it.rid = obj1.getString("rid");
							it.limit = obj1.getString("joinlimit");
							// The integer pl value is stored as text, so 3 becomes "3".
							it.tables = "" + obj1.getInt("pl");
							listRooms.add(it);
						} 
					} 
				}
			}
		}
		catch (Exception e)
		{
			
		} 
	}

	public void getRoomGames (String app)
	{ 
		listRoomGames.clear();
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("id", app); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();

			JSONObject json = executePostRequest("/NG.svc/Rest/tables"); 

			if (json != null)
			{
				JSONArray oArray = json.getJSONArray("games"); 
				if (oArray != null)
				{ 
					for (int i=0;i<oArray.length();i++)
					{
						JSONObject obj1 = oArray.getJSONObject(i);
						if (obj1!=null) 
						{
							roomGames it = new roomGames();
							it.name = obj1.getString("name");
							it.gid = obj1.getString("gid");
							it.limit = obj1.getString("joinlimit");
							it.players = "" + obj1.getInt("pl");
							it.lastActivity = obj1.getString("act");
							listRoomGames.add(it);
						} 
					} 
				}
			}
		}
		catch (Exception e)
		{
			
		} 
	} 
	 
	 
	 
	/**
	 * The pidfrom and data parameters shadow the fields of the same names, and this method leaves
	 * those fields unchanged.
	 */
	public void Broadcast(String game, String pidfrom, String data, int np)
	{
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("appid", app);
					obj.put("gid", game); 
					obj.put("pid", pidfrom); 
					obj.put("data", data); 
					obj.put("np", np); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString(); 
			executePostRequest("/NG.svc/Rest/broadcast");
		}
		catch (Exception e)
		{
			
		} 
	 }	
	
	public void getGameData(String app, String gid)
	{
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("appid", app);
					obj.put("gid", gid); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			
			JSONObject json = executePostRequest("/NG.svc/Rest/game"); 
			 
			// The callback fires only when the inherited status equals success, ignoring case, and
			// it runs on whichever thread called this method.
			if (interfaceNPGame!=null && status.compareToIgnoreCase("success")==0)
			{
				interfaceNPGame.gameDataReceived(json);
			}
		}
		catch (Exception e)
		{
			
		} 
	}  
	
	
	public void waitForData(String game, String pid)
	{
		try
		{    
			JSONObject obj = new JSONObject();
			try {  
					obj.put("appid", app);
					obj.put("gid", game); 
					obj.put("pid", pid); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			
			// The static app is sent as appid here, unlike getGameData, which takes it as an
			// argument.
			JSONObject json = executePostRequest("/NG.svc/Rest/wait"); 
			 
			if (interfaceNPGame!=null && status.compareToIgnoreCase("success")==0)
			{
				interfaceNPGame.gameDataReceived(json);
			}
		}
		catch (Exception e)
		{
			
		} 
	} 
	 
    
}
