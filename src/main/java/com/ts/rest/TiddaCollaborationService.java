/*
 * Talks to a collaboration REST endpoint for an app id and group id. It asks how many updates are
 * pending since a date, posts a batch of items, and fetches items from a sync index. Each method
 * builds a JSONObject, stores its string in the inherited jsonData field, then calls
 * executePostRequest with a path under /collaboration.svc/Rest. Results go into the public fields
 * Count, syncID and listItems rather than into return values, so callers read those fields after
 * the call. Any exception is caught and ignored, which leaves defaults or the earlier field values
 * in place.
 */
package com.ts.rest;

import com.ts.social.TiddaRestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaCollaborationService extends TiddaRestService {

    public String syncID = "";
    /**
     * Holds the last "need" value read by isSyncNeeded; it is left unchanged when the request
     * fails or the key is missing.
     */
    public int Count = 0;

    /**
     * One message row: strJson is sent and read under the key "msg", and state under the key "st".
     */
    public class item {

        public String itemid;
        public String strJson;
        public int state;
    }

    public List<item> listItems = new ArrayList<item>();
    public static String strHost = "api.service.example";
    private String user = "<USERNAME>";
    private String pass = "<PASSWORD>";

    public TiddaCollaborationService() {
        super(strHost);
        username = user;
        password = pass;
    }

    /**
     * check whether any updates are needed to be done in the list of dowloaded entities between sdate to current date.
     */
    public boolean isSyncNeeded(String appid, String gid, String syncDate) {


        // Starts false, so any failure, including a null response, reports that no sync is needed.
        boolean bNeed = false;


        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("sdate", syncDate);
                obj.put("appid", appid);
                obj.put("gid", gid);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/collaboration.svc/Rest/sync");

            if (json != null) {


                // For a need of 3, Count becomes 3 and true is returned; 0 or a negative value
                // gives false. A missing "need" key throws, and the outer catch turns that into
                // false.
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

    public void add(String appid, String groupid, List<item> list, long expiry) {
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                JSONArray oArray = new JSONArray();


                // A null list throws outside the inner JSONException handler, so the outer catch
                // skips the request entirely.
                for (int i = 0; i < list.size(); i++) {
                    item itm = list.get(i);

                    JSONObject obj1 = new JSONObject();
                    obj1.put("iid", itm.itemid);
                    obj1.put("st", itm.state);
                    obj1.put("msg", itm.strJson);

                    oArray.put(obj1);
                }

                obj.put("aid", appid);
                obj.put("list", oArray);
                obj.put("gid", groupid);
                obj.put("ex", expiry);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/collaboration.svc/Rest/addmsg");

            if (json != null) {
                // syncID is read from the inherited jObj, not from the local json response.
                syncID = jObj.getString("sid");
            }
        } catch (Exception e) {
        }


    }

    public void getMessages(String appid, String gid, String syncid, int nCount) {
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {

                obj.put("appid", appid);
                obj.put("gid", gid);
                obj.put("index", syncid);
                obj.put("count", nCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/collaboration.svc/Rest/getmsg");

            if (json != null) {
                syncID = jObj.getString("sid");
                // listItems is cleared only after a non-null response and a readable "sid". If an
                // earlier step throws, the old rows remain. If a later row fails to parse, the
                // rows already added stay and the rest are dropped.
                listItems.clear();

                // getJSONArray throws when "itemlist" is absent rather than returning null, so a
                // missing list ends in the outer catch with listItems empty.
                JSONArray oArray = json.getJSONArray("itemlist");

                if (oArray != null) {

                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            item it = new item();
                            it.itemid = obj1.getString("iid");
                            it.state = obj1.getInt("st");
                            it.strJson = obj1.getString("msg");

                            listItems.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }


    }

}
