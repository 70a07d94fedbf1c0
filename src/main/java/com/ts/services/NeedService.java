/*
 * Wraps three grocery-list REST calls around the request helper inherited from TiddaRestService.
 * Each method builds a JSON body into the inherited jsonData field and then sends it, so the body
 * is always set before the send. GetNeeds also parses the reply into listItems, which it clears
 * first. Exceptions never reach the caller, and the inherited status and error fields carry what
 * the request step reported.
 */
package com.ts.services;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeedService extends TiddaRestService {
	
	public static String strHost = "s.gameservice.example";
	/**
	 * Shared instance state that GetNeeds fills, so it only ever holds the result of the latest
	 * call.
	 */
	public List<neetItem> listItems = new ArrayList<neetItem>();
	
	public NeedService() {
		super(strHost);		
	}
	
	/**
	 * One element of the reply's "itemlist" array; as a non-static inner class it needs an
	 * enclosing NeedService, which GetNeeds supplies.
	 */
	public class neetItem{
		public String name;
		public String category;
		public String unit;
		public double amount;
		public int id;		
	}
	
	public void AddNeed(String pid, String name, String unit, String category, double amount){
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				obj.put("name", name);
				obj.put("amount", amount);
				obj.put("unit", unit);
				obj.put("category", category);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
				// executeRequest writes jsonData as the request body, so it must be assigned
				// before the send.
				jsonData = obj.toString();
				executePostRequest("/Family.svc/Rest/grocery");
		}
		catch(Exception e)
		{ }
	}
	
	public void DeleteNeed(String pid, int itemid){
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				obj.put("itemid", itemid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				jsonData = obj.toString();
				executeDeleteRequest("/Family.svc/Rest/grocery");
		}
		catch(Exception e)
		{}
	}
	
	public void GetNeeds(String pid, int index, int count){
		try
		{
			listItems.clear();
			JSONObject obj = new JSONObject();
			try {
				// The pid argument goes out under the key "gid" here, while AddNeed and DeleteNeed
				// send it as "pid".
				obj.put("gid", pid);
				obj.put("index", index);
				obj.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				jsonData = obj.toString();
				// The helper returns null when anything in the request or parse fails, which skips
				// the loop and leaves the list empty.
				JSONObject json = executePostRequest("/Family.svc/Rest/grocerys");
				
				if(json != null) {
					JSONArray items =  json.getJSONArray("itemlist");
					if(items != null) {
						for(int i = 0; i < items.length(); i++) {
							JSONObject gObj = items.getJSONObject(i);
							if(gObj != null) {
								neetItem gitem = new neetItem();
								// A missing field in any item throws to the outer catch, leaving
								// listItems with only the items added before it.
								gitem.name = gObj.getString("name");
								gitem.category = gObj.getString("category");
								gitem.unit = gObj.getString("unit");
								gitem.amount = gObj.getDouble("amount");
								gitem.id = gObj.getInt("id");
								listItems.add(gitem);								
							}
						}
					}
				}
		}
		catch(Exception e)
		{}
	}
	
	
}
