/*
 * Posts JSON requests to a bookmark and review REST service through the inherited
 * executePostRequest and turns the replies into in-memory lists. Each public method builds a
 * JSONObject from its arguments, stores its text in the inherited jsonData field, then posts to
 * one endpoint. The inherited status, error and jObj fields hold the outcome of the latest
 * request. Review and comment queries replace listviewComment or listComment, addComment sets
 * retCode, addBookmarks fills listRet, and getBookmarks returns a fresh list. Calls on one
 * instance share these fields, so read the results of one request before starting the next.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaMessages1 extends TiddaRestService {

	/**
	 * Read when the constructor passes it to the base class, so a change affects only instances
	 * created afterwards.
	 */
	public static String strHost = "nt.gamehub.example";

	public String username = "";
	public String password = "";

	/**
	 * Stays -1 until addComment receives a reply. It is not reset between calls, so a post with no
	 * reply leaves the previous code in place.
	 */
	public int retCode = -1;

	public List<comment> listComment = new ArrayList<comment>();
	public List<viewComment> listviewComment = new ArrayList<viewComment>();

	private String user= "user1";
	private String pass = "test";
	
	public ScoreRecoverListner listner = null;

	public List<TiddaScore2.score> listAhead = new ArrayList<TiddaScore2.score>();
	public List<Integer> listRet = new ArrayList<Integer>();
	
	/**
	 * One comment as returned by the Comments endpoint. Every field keeps the reply's string
	 * value.
	 */
	public class comment {
		public String name;
		public String userid;
		public String threadid;
		public String msg;
		public String strDate;
		public String id;
	}

	/**
	 * A review row with game details. id, threadid, userid, msg and strDate use the inherited
	 * fields, and rank comes from a JSON number narrowed to float.
	 */
	public class viewComment extends comment
	{
		public int state;
		public String packagename;
		public float rank;
		public int commentCount;
		public String game;
		public String icon;
	}

	/**
	 * Copies the default credential fields into username and password after the base constructor
	 * has stored the host.
	 */
	public TiddaMessages1(){		
		super(strHost);
		username = user;
		password = pass;

	}

	public void getReviews(String search, int type, int index, int count)
	{
		try {
			JSONObject obj = new JSONObject();
			try {
				obj.put("search", search); 
				obj.put("type", type);
				obj.put("index", index);
				obj.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/Reviews");

			// The list is cleared only once a reply arrives, so a request that gets no reply
			// leaves the previous reviews in place.
			if (json != null) {

				// should be a jsonarray of reviews.
				listviewComment.clear();
				JSONArray oArray = json.getJSONArray( "list" );
				if( oArray != null ) {

					// loop out the reviews
					for( int i = 0; i < oArray.length(); i ++ ) {

						// get the review
						JSONObject obj1 = oArray.getJSONObject( i );

						// check if ok
						if( obj1 != null ) {

							// create new review
							viewComment cmt = new viewComment();

							// add data
							cmt.id= obj1.getString("id");
							// getString and getInt throw JSONException for a missing key. The
							// outer catch then ends the loop, leaving only the reviews read before
							// that item.
							cmt.threadid = obj1.getString("thid");
							cmt.userid = obj1.getString("uid");
							cmt.msg = obj1.getString("msg");
							cmt.rank = (float)obj1.getDouble("rank");
							cmt.game = obj1.getString("game");
							cmt.packagename = obj1.getString("package");
							cmt.icon = obj1.getString("icon");
							cmt.strDate = obj1.getString("dt");
							cmt.commentCount = obj1.getInt("count");

							// add it
							this.listviewComment.add( cmt );
						}
					}
				}
			}
		}
		catch (Exception e) {

		}
	}
	/**
	 * Handles the reply the same way as getReviews. The request adds dp, w and h and is posted to
	 * the Review endpoint rather than Reviews.
	 */
	public void getCompatibleReviews(String search, int type, int dp, int w, int h, int index, int count)
	{
		try {
			JSONObject obj = new JSONObject();
			try {
				obj.put("search", search); 
				obj.put("type", type);
				obj.put("dp", dp);
				obj.put("w", w);
				obj.put("h", h);
				obj.put("index", index);
				obj.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/Review");

			if (json != null) {

				// should be a jsonarray of reviews.
				listviewComment.clear();
				JSONArray oArray = json.getJSONArray( "list" );
				if( oArray != null ) {

					// loop out the reviews
					for( int i = 0; i < oArray.length(); i ++ ) {

						// get the review
						JSONObject obj1 = oArray.getJSONObject( i );

						// check if ok
						if( obj1 != null ) {

							// create new review
							viewComment cmt = new viewComment();

							// add data
							cmt.id= obj1.getString("id");
							cmt.threadid = obj1.getString("thid");
							cmt.userid = obj1.getString("uid");
							cmt.msg = obj1.getString("msg");
							cmt.rank = (float)obj1.getDouble("rank");
							cmt.game = obj1.getString("game");
							cmt.packagename = obj1.getString("package");
							cmt.icon = obj1.getString("icon");
							cmt.strDate = obj1.getString("dt");
							cmt.commentCount = obj1.getInt("count");

							// add it
							this.listviewComment.add( cmt );
						}
					}
				}
			}
		}
		catch (Exception e) {

		}
	}

	/**
	 * Fills listComment from the Comments endpoint for the given user and game. It reads the same
	 * id, thid, uid, msg and dt keys as the review rows but none of the game details.
	 */
	public void getMyComments(String gamename, String uid, int type, int index, int count)
	{
		try {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("game", gamename);
				obj.put("type", type);
				obj.put("index", index);
				obj.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/Comments");

			if (json != null) {

				// should be a jsonarray of comments.
				listComment.clear();
				JSONArray oArray = json.getJSONArray( "list" );
				if( oArray != null ) {

					// loop out the comments
					for( int i = 0; i < oArray.length(); i ++ ) {

						// get the comment
						JSONObject obj1 = oArray.getJSONObject( i );

						// check if ok
						if( obj1 != null ) {

							// create new comment
							comment cmt = new comment();

							// add data
							cmt.id= obj1.getString("id");
							cmt.threadid = obj1.getString("thid");
							cmt.userid = obj1.getString("uid");
							cmt.msg = obj1.getString("msg");
							cmt.strDate = obj1.getString("dt");

							// add it
							this.listComment.add( cmt );
						}
					}
				}
			}
		}
		catch (Exception e) {

		}
	}
	/**
	 * Note the key mapping: packname is sent as game and gamename as name. frate is boxed to a
	 * Float before it goes into the JSON object.
	 */
	public void addComment(String gamename, String packname, String pid, int thid, String msg, String uid, int dp, int w, int h, int r, float frate)
	{
		try {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("pid", pid);
				obj.put("game", packname);
				obj.put("name", gamename);
				obj.put("thid", thid);
				obj.put("msg", msg);
				obj.put("dp", dp);
				obj.put("w", w);
				obj.put("h", h);
				obj.put("r", r);
				obj.put("rate", Float.valueOf(frate));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/postComment");

			if (json != null) {
				// jObj is the same object that executeRequest returned as json, so this reads the
				// code key of the reply.
				retCode = jObj.getInt("code");
			}
		}
		catch (Exception e) {

		}
	}
	
	/**
	 * The reply is not read here. After the call, the inherited status and error fields show the
	 * result of the upload.
	 */
	public void uploadImage(String imgdata, String finename)
	{
		try {
			JSONObject obj = new JSONObject();
			try {
				obj.put("fname", finename);
				obj.put("imgdata", imgdata);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			executePostRequest("/Bookmark.svc/Rest/upload");
		}
		catch (Exception e) {

		}
	}
	
	
	
	// add bookmarks
	public void addBookmarks(List<bookmark> lbm, String pid, int bm, int option) {

		// Cleared before the request so that listRet never mixes codes from two calls. It stays
		// empty when the request fails.
		listRet.clear();
		try {
			// create the JSON data
			JSONObject obj = new JSONObject();

			try {

				obj.put("pid", pid);
				obj.put("bm", bm);
				obj.put("option", option);

				JSONArray bmArray = new JSONArray();
				for (int i=0; i<lbm.size(); i++) 
				{
					bookmark b = lbm.get(i);

					// create a new bookmark item
					JSONObject obj1 = new JSONObject();
					// Only the name and package are sent; the icon field is not part of the
					// request.
					obj1.put( "name", b.appName);
					obj1.put( "pac", b.packagename);



					// add it
					bmArray.put( obj1 );
				}
				obj.put("list", bmArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			// executeRequest sets status from the reply, so result codes are read only when the
			// server answered with the exact text success.
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/Bookmark");

			// check everything
			if( json != null && status.compareTo("success")==0) {

				// get the result codes
				JSONArray bmArray = json.getJSONArray( "list" );
				if( bmArray != null ) {

					// loop out the result codes
					for( int i = 0; i < bmArray.length(); i ++ ) {

						// Each entry of the reply list is read as an integer and added in reply
						// order.
						int nRet = bmArray.getInt(i);
						listRet.add(nRet);
					}
				}
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Always returns a list, which is empty when the request fails or status is not success. Each
	 * bookmark gets its name and pac values, and icon stays null.
	 */
	public List<bookmark> getBookmarks(String pid, int bm, int index, int count) {

		List<bookmark> lbm = new ArrayList<bookmark>();
		try {
			// create the JSON data
			JSONObject obj = new JSONObject();

			try {

				obj.put("pid", pid);
				obj.put("bm", bm);
				obj.put("index", index);
				obj.put("count", count);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();
			JSONObject json = executePostRequest("/Bookmark.svc/Rest/Bookmarks");

			// check everything
			if( json != null && status.compareTo("success")==0) {

				JSONArray bmArray = json.getJSONArray( "list" );
				if( bmArray != null ) {

					for( int i = 0; i < bmArray.length(); i ++ ) {

						// add a new bookmark object
						bookmark b = new bookmark();
						
						JSONObject o = bmArray.getJSONObject(i);
						b.appName = o.getString("name");
						b.packagename = o.getString("pac");
						lbm.add(b);
					}
				}
			}
		}
		catch (Exception e) {
		}
		return lbm;
	}


	
	/**
	 * An application entry exchanged with the Bookmark endpoints. icon is neither sent nor filled
	 * by the code here.
	 */
	public class bookmark
	{
		public String appName;
		public String packagename;
		public String icon;
	};
	
	
}
