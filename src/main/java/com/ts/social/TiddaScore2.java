/*
 * Wraps a JSON score service reached through the inherited REST base. Each public method builds a
 * JSONObject, stores its text in the inherited jsonData field, then calls executePostRequest with
 * only an endpoint path, so jsonData must be set before every call. Replies are unpacked into
 * public fields (rank, listAhead, listScore, listChallenges, challengeCount) that callers read
 * afterwards, so one instance holds only the latest result of each kind. Every method swallows its
 * exceptions, so a failure shows only as fields left unchanged, cleared or partly filled. Restored
 * backups go, by format, either to TiddaScore1's XML parser or to the ScoreListner callback.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import net.iharder.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that stores and retrieves scores, challenges and backups
 * through the score REST service.
 */

public class TiddaScore2  extends TiddaRestService{

	public static String strHost = "s.scores.example";
	/**
	 * Replaced by a new score for every parsed entry, so after a list-filling call it refers to
	 * the last entry added; an empty reply leaves the previous object.
	 */
	public score currentScore=new score();
	public List<score> listScore = new ArrayList<score>();
	/**
	 * Set from the "rank" field of the latest myrank, score or topscores reply, and kept unchanged
	 * when a call fails before that point.
	 */
	public String rank="";
	public String score = "";
	public String devid="";
	public ScoreRecoverListner listner = null;
	/**
	 * Receives JSON backups in getBackedData; if it is null, calling restoreJson throws a
	 * NullPointerException that the outer catch absorbs, so nothing is restored.
	 */
	public ScoreListner scoreListner = null;
	public List<score> listAhead = new ArrayList<score>();
	private String user="User1";
	private String pass="YOUR_PASSWORD";
	public List<challenge> listChallenges = new ArrayList<challenge>();
	public int challengeCount = 0;

	/**
	 * Passes the host to the base service and copies the fixed credentials into the inherited
	 * username and password fields before any request runs.
	 */
	public TiddaScore2() {
		super(strHost);
		this.username=user;
		this.password=pass;
	}

	/**
	 * Rebuilds listChallenges from the reply's "list" array. The list is cleared only when a reply
	 * arrives, so a failed request keeps the earlier entries, and a missing key in any entry
	 * throws out of the loop, leaving only the entries read before it.
	 */
	public void Challenges(String game, String pid, int index, int type, double scr) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("pid", pid);
				jsonRequest.put("game", game);
				jsonRequest.put("indx", index);
				jsonRequest.put("type", type);
				jsonRequest.put("scr", scr);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			JSONObject jObj = executePostRequest("/Score.svc/Rest/challages");

			if (jObj != null)
			{
				listChallenges.clear();
				JSONArray  oArray = jObj.getJSONArray("list");
				if(oArray != null)
				{
					for(int i = 0; i < oArray.length(); i++)
					{
						JSONObject oscore = oArray.getJSONObject(i);
						challenge sc = new challenge();
						sc.Name = oscore.getString("n");
						sc.City = oscore.getString("city");
						sc.Pid = oscore.getString("p");
						sc.Score = oscore.getString("scr");
						sc.state = oscore.getInt("st");
						sc.id = oscore.getInt("id");
						
						listChallenges.add(sc);
					}
		    	}
			}
		}
		catch (Exception e) {
		}
		
	}
	/**
	 * The reply is discarded, so this method cannot report whether the challenge was stored.
	 */
	public void addChallenge(String game, double score, int state, String city1, String city2, String name1, String name2, String pid1, String pid2) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("p1", pid1);
				jsonRequest.put("p2", pid2);
				jsonRequest.put("n1", name1);
				jsonRequest.put("n2", name2);
				jsonRequest.put("c1", city1);
				jsonRequest.put("c2", city2);
				jsonRequest.put("gm", game);
				jsonRequest.put("scr", score);
				jsonRequest.put("st", state);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			executePostRequest("/Score.svc/Rest/challageAdd");
		}
		catch (Exception e) {
		}
		
	}
	
	public void updateChallenge(int id, int state) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("id", id);
				jsonRequest.put("st", state);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			executePostRequest("/Score.svc/Rest/challageUpdate");
			
		}
		catch (Exception e) {
		}
		
	}
	
	public void ChallengeCount(String pid, String game) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("did", pid);
				jsonRequest.put("gm", game);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			JSONObject jObj = executePostRequest("/Score.svc/Rest/challagenum");
			// Reset only after the request returns: a null reply leaves 0, while an exception
			// thrown by the request itself keeps the count from an earlier call.
			this.challengeCount=0;
			if (jObj != null)
			{
				this.challengeCount = jObj.getInt("c");
		    }
		}
		catch (Exception e) {
		}
		
	}
	
	public void setPID(String devID, String gamename, String pid) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("did", devID);
				jsonRequest.put("game", gamename);
				jsonRequest.put("pid", pid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			executePostRequest("/Score.svc/Rest/activate");
			
		}
		catch (Exception e) {
		}
		
	}
	
	/**
	 * Reads a rank without posting a score; the number of entries ahead is fixed at 2 here, while
	 * postScore lets the caller choose it.
	 */
	public void getMyRank(String devID, String gamename, int asc, String report) 
	{
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("devID", devID);
				jsonRequest.put("game", gamename);
				jsonRequest.put("asc", asc);
				jsonRequest.put("ahead", 2);
				jsonRequest.put("report", report);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			JSONObject jObj = executePostRequest("/Score.svc/Rest/myrank");

			if (jObj != null)
			{
				rank = this.jObj.getString("rank");
				// Cleared only after rank is read, so an exception there leaves the previous
				// listAhead in place.
				listAhead.clear();
				JSONArray  oArray = jObj.getJSONArray("ahead");
				if(oArray != null)
				{
					for(int i = 0; i < oArray.length(); i++)
					{
						JSONObject oscore = oArray.getJSONObject(i);
						if(oscore != null)
						{
							 currentScore = new score();
							 // Scores arrive as strings: "12.5" parses to 12.5f, while a
							 // non-numeric value throws NumberFormatException, ending the loop
							 // with only the earlier entries added.
							 currentScore.score = Float.parseFloat((oscore.getString("score")));
							 currentScore.player = oscore.getString("name");
							 listAhead.add(currentScore);
						}
					}
		    	}
			}
		}
		catch (Exception e) {
		}
		
	}

	/**
	 * Posts a score and refreshes rank and listAhead from the same reply, filling the same fields
	 * as getMyRank.
	 */
	public void postScore(String devID, String game, float score, int ahead) 
	{
		
		try
		{
			
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("devID", devID);
				jsonRequest.put("game", game);
				jsonRequest.put("ahead", ahead);
				jsonRequest.put("score", Float.valueOf(score));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			JSONObject jObj = executePostRequest("/Score.svc/Rest/score");

			if (jObj != null)
			{
				rank = this.jObj.getString("rank");
				listAhead.clear();
				JSONArray  oArray = jObj.getJSONArray("ahead");
				if(oArray != null)
				{
					for(int i = 0; i < oArray.length(); i++)
					{
						JSONObject oscore = oArray.getJSONObject(i);
						if(oscore != null)
						{
							 currentScore = new score();
							 currentScore.score = Float.parseFloat((oscore.getString("score")));
							 currentScore.player = oscore.getString("name");
							 listAhead.add(currentScore);
						}
					}
		    	}
			}
		}
		catch (Exception e) {
		}
	}
	
	public void backupData(String devID, String gameName, String player, String score, String city, String country, String data)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			String encodedData = Base64.encodeBytes(data.getBytes());
			
			try {
				
				jsonRequest.put("did", devID);
				jsonRequest.put("game", gameName);
				jsonRequest.put("name", player);
				// For a non-numeric score such as "abc", Float.valueOf throws
				// NumberFormatException, not JSONException, so the inner catch misses it, the
				// outer catch absorbs it and no request is sent.
				jsonRequest.put("scr", Float.valueOf(score));
				jsonRequest.put("city", city);
				jsonRequest.put("cont", country);
				jsonRequest.put("data", encodedData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			executePostRequest("/Score.svc/Rest/backup");
		}
		catch (Exception e) {
		}
	}
	
	public void getTopScorer(String gameName, int count, int asc, String report, String did, int category)
	{
		// Cleared before the request, so any failure leaves an empty list rather than stale
		// entries.
		this.listScore.clear();
		try
		{
			JSONObject jsonRequest = new JSONObject();
			
			try {
				
				jsonRequest.put("game", gameName);
				jsonRequest.put("count", count);
				jsonRequest.put("asc", asc);
				jsonRequest.put("report", report);
				jsonRequest.put("did", did);
				jsonRequest.put("cat", category);
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			this.jsonData = jsonRequest.toString();
			
			JSONObject jObj = executePostRequest("/Score.svc/Rest/topscores");

			if (jObj != null)
			{
				rank = (jObj.getString("rank"));
			JSONArray  oArray = jObj.getJSONArray("list");
				if(oArray != null)
				{
					for(int i = 0; i < oArray.length(); i++)
					{
						JSONObject oscore = oArray.getJSONObject(i);
						if(oscore != null)
						{
							 currentScore = new score();
							 currentScore.score = Float.parseFloat((oscore.getString("scr")));
							 currentScore.player = oscore.getString("name");
							 currentScore.city = oscore.getString("city");
							 currentScore.country = oscore.getString("cont");
							 currentScore.Pid = oscore.getString("pid");
							 listScore.add(currentScore);
						}
					}
		    	}
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Fetches a player's backup for a game and routes it by its first character. An empty backup
	 * string makes substring(0,1) throw, which the outer catch absorbs, so no listener is called.
	 */
	public void getBackedData(String gameName, String pid)
	{
			try
			{
				
				JSONObject jsonRequest = new JSONObject();
				
				try {
					
					jsonRequest.put("pid", pid);
					jsonRequest.put("game", gameName);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				this.jsonData = jsonRequest.toString();
				
				JSONObject jObj = executePostRequest("/Score.svc/Rest/restore");

				if (jObj != null)
				{
					String datatxt=(jObj.getString("backup"));
					// Both escape forms become angle brackets, so XML backups parse as elements
					// rather than text.
					datatxt=datatxt.replaceAll("#ld;", "<");
					datatxt=datatxt.replaceAll("#gd;", ">");
					
					datatxt=datatxt.replaceAll("&lt;", "<");
					datatxt=datatxt.replaceAll("&gt;", ">");
					
					// Old backups are XML, newer ones are Base64-encoded JSON
					if(datatxt.substring(0,1).compareTo("<") == 0)
					{
						// The wrapper gives the fragment the single root element an XML parser
						// requires, even when the backup holds several top-level elements.
						datatxt="<data>" +datatxt +"</data>";
						TiddaScore1 tst1= new TiddaScore1();
						tst1.listner = this.listner;
						tst1.parseRestoreData(datatxt);
					}
					else
					{
					
						try {
							// Decodes with the platform default charset, as backupData used when
							// it took the bytes; text that is not valid JSON is dropped by the
							// inner catch without calling scoreListner.
							String decodedData = new String(Base64.decode(datatxt));
							JSONObject obj = new JSONObject(decodedData);
							scoreListner.restoreJson(obj);
						} catch (JSONException e) {
							
						}
						
					}
					
				}
				
		}
		catch (Exception e) {
		}
	}
	
	
	/**
	 * One leaderboard entry; getMyRank and postScore fill only score and player, leaving the other
	 * fields at their empty-string defaults, while getTopScorer fills all five.
	 */
	public class score
	{
		public float score=0;
		public String player="";
		public String city="";
		public String country="";
		public String Pid="";
	}
	

	
	/**
	 * One challenge row; Score stays the string the server sent, and id and state are the values
	 * updateChallenge takes.
	 */
	public class challenge
	{
		public String Name;
		public String City;
		public String Pid;
		public String Score;		
		public int state;
		public int id;
	}
}
