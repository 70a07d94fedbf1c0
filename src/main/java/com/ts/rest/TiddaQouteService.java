/*
 * Client for an SMS message service under /SMSMessage.svc/Rest. It checks how many updates exist
 * since a date, posts one message, and pages through messages from a sync index. Each call
 * serializes a request JSONObject into the inherited jsonData field and then calls
 * executePostRequest. Results land in the public fields Count, syncID and listItems. Exceptions of
 * any kind are caught and ignored, so a failed call leaves those fields as they were.
 */
package com.ts.rest;

import com.ts.social.TiddaRestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaQouteService extends TiddaRestService {

    public String syncID = "";
    public int Count = 0;

    /**
     * One message row as returned by getmsg; all five keys must be present, and a row missing any
     * of them ends the parse at that row.
     */
    public class item {
        public int catid;
        public int id;
        public int type;
        public String message;
        public String icon;
    }

    public List<item> listItems = new ArrayList<item>();
    public static String strHost = "api.service.example";
    private String user = "<USERNAME>";
    private String pass = "<PASSWORD>";

    public TiddaQouteService() {
        super(strHost);
        username = user;
        password = pass;
    }

    /**
     * check whether any updates are needed to be done in the list of dowloaded entities between sdate to current date.
     */
    public boolean isSyncNeeded(String syncDate) {

        // Stays false on a null response or any exception, so failures read as no sync needed.
        boolean bNeed = false;

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("sdate", syncDate);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/SMSMessage.svc/Rest/sync");

            if (json != null) {

                // Count keeps the raw "need" number; only a positive value means a sync is needed,
                // so for example a value of 2 returns true and 0 returns false.
                Count = json.getInt("need");

                if (Count > 0) {
                    bNeed = true;
                } else {
                    bNeed = false;
                }

            }
        } catch (Exception e) {
        }

        return bNeed;
    }

    public void add(int category, int smsText, int Type, String message) {
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                // The three ints and the text go out under the keys "cat", "sms", "type" and
                // "message".
                obj.put("cat", category);
                obj.put("sms", smsText);
                obj.put("type", Type);
                obj.put("message", message);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/SMSMessage.svc/Rest/addmsg");

            if (json != null) {
                // Unlike getMessages, this reads "cid" from the local response into syncID.
                syncID = json.getString("cid");
            }
        } catch (Exception e) {
        }


    }

    public void getMessages(String syncid, int nCount) {
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {

                obj.put("index", syncid);
                obj.put("count", nCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/SMSMessage.svc/Rest/getmsg");

            if (json != null) {
                // syncID is read from the inherited jObj before the list is cleared, so a failure
                // at this read keeps the old listItems.
                syncID = jObj.getString("sid");
                listItems.clear();

                // getJSONArray throws when "itemlist" is absent, so the null check does not catch
                // a missing key; the outer catch then leaves listItems empty.
                JSONArray oArray = json.getJSONArray("itemlist");

                if (oArray != null) {

                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            item it = new item();
                            it.catid = obj1.getInt("cat");
                            it.id = obj1.getInt("id");
                            it.type = obj1.getInt("type");
                            it.message = obj1.getString("message");
                            it.icon = obj1.getString("icon");
                            listItems.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }


    }

}
