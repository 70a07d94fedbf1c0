/*
 * Client for an ordering service under /Shopping.svc/Rest. Customers and vendors create orders,
 * change their state and list them, browse countries, cities and vendors, and store or read a
 * vendor's coordinates. Every call serializes a JSONObject into the inherited jsonData field
 * before executePostRequest, then maps the response's short keys onto the small inner classes.
 * List results go into the shared public lists listItems, itemlist and vendorlist; each fetch
 * clears its list first, so a second fetch of the same kind replaces the first, and a failed fetch
 * leaves the list empty. Exceptions are swallowed, so callers see "", zeros or empty lists
 * instead.
 */
package com.ts.rest;

import com.ts.social.TiddaRestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaShoppingService extends TiddaRestService {

    public String syncID = "";
    /**
     * Filled only by getAddress; createOrder's addr1 and addr2 parameters shadow these fields and
     * do not change them.
     */
    public String addr1 = "";
    public String addr2 = "";

    public int Count = 0;

    /**
     * One order row from the orders call; oDate is the "dt" string exactly as sent, not parsed
     * into a date.
     */
    public class item {

        public String orderID;
        public String venID;
        public String custID;
        public int state;
        public int type;
        public String oDate;
        public int id;
        public String name;

    }

    /**
     * Shared row type for both countries and cities, holding the "id" and "n" values.
     */
    public class listItem {
        public String id;
        public String name;
    }


    /**
     * Filled from the vendor rows: id comes from "sid", name from "sn" and orderType from "ot".
     */
    public class vendor {
        public String id;
        public String name;
        public String city;
        public String area;
        public int orderType;
    }

    /**
     * Coordinates of a vendor; getVendorsLocation returns 0, 0 when nothing could be read.
     */
    public class location {
        public double latt;
        public double longi;
    }


    public List<item> listItems = new ArrayList<item>();
    public List<listItem> itemlist = new ArrayList<listItem>();
    public List<vendor> vendorlist = new ArrayList<vendor>();

    public static String strHost = "api.service.example";
    private String user = "<USERNAME>";
    private String pass = "<PASSWORD>";

    public TiddaShoppingService() {
        super(strHost);
        username = user;
        password = pass;
    }

    /**
     * creates a new order for a customer at a vendor; returns the order id, or "" on failure.
     */
    public String createOrder(String strPid, String vendorID, String addr1, String addr2, int type) {
        // Stays "" unless the response holds an "oid", which is how a caller can tell that
        // creation failed.
        String orderid = "";
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("pid", strPid);
                obj.put("vid", vendorID);
                obj.put("ad1", addr1);
                obj.put("ad2", addr2);
                obj.put("type", type);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/create");

            if (json != null) {
                // get(...).toString() accepts either a number or a string, so an oid of 42 comes
                // back as "42". A missing key throws, and the method then returns "".
                orderid = json.get("oid").toString();

            }
        } catch (Exception e) {
        }

        return orderid;
    }

    public void getAddress(String strOid) {
        // Reset before the request, so a failed lookup leaves both addresses empty instead of
        // holding the previous order's addresses.
        addr1 = "";
        addr2 = "";
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("oid", strOid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/address");

            if (json != null) {
                addr1 = json.get("ad1").toString();
                // If "ad1" is read but "ad2" is missing, addr1 keeps its new value and addr2 stays
                // "".
                addr2 = json.get("ad2").toString();

            }
        } catch (Exception e) {
        }
    }

    /**
     * change the state of the order.
     */

    public String updateOrder(String custPid, String vendorID, String oID, int state) {
        String orderid = "";
        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("pid", custPid);
                obj.put("vid", vendorID);
                obj.put("oid", oID);
                obj.put("state", state);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            // The response is not examined; orderid is never reassigned, so the method returns ""
            // on every path.
            executePostRequest("/Shopping.svc/Rest/update");

        } catch (Exception e) {
        }

        return orderid;
    }


    /**
     * customer/vendor gets the list of all orders
     */
    public void getOrders(String strPid, int type, int state, int index) {
        // Cleared before the request, so on any failure the caller sees an empty list rather than
        // an older result.
        listItems.clear();

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("pid", strPid);
                obj.put("state", state);
                obj.put("type", type);
                obj.put("index", index);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();


            JSONObject json = executePostRequest("/Shopping.svc/Rest/orders");

            if (json != null) {
                // getJSONArray throws for a missing "list" key rather than returning null; the
                // outer catch absorbs it and leaves the list empty.
                JSONArray oArray = json.getJSONArray("list");

                if (oArray != null) {

                    // Each row needs all eight keys oid, cid, vid, st, type, id, dt and n. One
                    // missing key stops the loop, and the rows parsed before it stay in listItems.
                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            item it = new item();
                            it.orderID = obj1.getString("oid");
                            it.custID = obj1.getString("cid");
                            it.venID = obj1.getString("vid");
                            it.state = obj1.getInt("st");
                            it.type = obj1.getInt("type");
                            it.id = obj1.getInt("id");
                            it.oDate = obj1.getString("dt");
                            it.name = obj1.getString("n");

                            listItems.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    public void getCountry() {
        // Countries and cities share itemlist, so calling getCities after getCountry replaces the
        // country list.
        itemlist.clear();

        try {

            JSONObject obj;

            obj = new JSONObject();

            // The countries call takes no parameters, so the body is the empty object "{}".
            jsonData = obj.toString();


            JSONObject json = executePostRequest("/Shopping.svc/Rest/countries");

            if (json != null) {
                JSONArray oArray = json.getJSONArray("list");

                if (oArray != null) {

                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            listItem it = new listItem();
                            it.name = obj1.getString("n");
                            it.id = obj1.getString("id");
                            itemlist.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    public void getCities(String strCountry) {
        // Cleared first, like getCountry, so the list holds only the cities of the latest request,
        // or nothing if it failed.
        itemlist.clear();

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("cont", strCountry);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/cities");

            if (json != null) {
                JSONArray oArray = json.getJSONArray("list");

                if (oArray != null) {

                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            listItem it = new listItem();
                            it.id = obj1.getString("id");
                            it.name = obj1.getString("n");
                            itemlist.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * the list of vendors with in the area(city, country)..
     */
    public void getVendors(String strCountry, String strCity, int type) {
        // Both getVendors overloads fill the same vendorlist and read the same keys, so they
        // differ only in how the request selects vendors.
        vendorlist.clear();

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("cont", strCountry);
                obj.put("city", strCity);
                obj.put("type", type);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/vendors");

            if (json != null) {
                JSONArray oArray = json.getJSONArray("list");

                if (oArray != null) {

                    // A row missing "sid", "city", "area", "sn" or "ot" ends the loop; the vendors
                    // added before it are kept.
                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            vendor it = new vendor();
                            it.id = obj1.getString("sid");
                            it.city = obj1.getString("city");
                            it.area = obj1.getString("area");
                            it.name = obj1.getString("sn");
                            it.orderType = obj1.getInt("ot");

                            vendorlist.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * the list of vendors based on the latt, longi of location ..
     */
    public void getVendors(double latt, double longi, int dist, int type) {
        // Sends a point and dist instead of a country and city; the rows are parsed exactly as in
        // the city-based overload.
        vendorlist.clear();

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("latt", latt);
                obj.put("longi", longi);
                obj.put("dist", dist);
                obj.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/vendorsloc");

            if (json != null) {
                JSONArray oArray = json.getJSONArray("list");

                if (oArray != null) {

                    for (int i = 0; i < oArray.length(); i++) {
                        JSONObject obj1 = oArray.getJSONObject(i);
                        if (obj1 != null) {
                            vendor it = new vendor();
                            it.id = obj1.getString("sid");
                            it.name = obj1.getString("sn");
                            it.city = obj1.getString("city");
                            it.area = obj1.getString("area");
                            it.orderType = obj1.getInt("ot");

                            vendorlist.add(it);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * update the location of a vendor.
     */
    public void updateVendorsLocation(String vid, double latt, double longi) {
        location loc = new location();
        loc.latt = 0;
        loc.longi = 0;

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                // The vendor id and both coordinates are sent together to updateLoc in one
                // request.
                obj.put("vid", vid);
                obj.put("latt", latt);
                obj.put("longi", longi);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/updateLoc");

            if (json != null) {

                loc.latt = json.getDouble("latt");
                loc.longi = json.getDouble("longi");


            }
        } catch (Exception e) {
        }


    }

    /**
     * get the location of a vendor.
     */
    public location getVendorsLocation(String vid) {
        // Starts at 0, 0 so a failed or empty response yields that point rather than null.
        location loc = new location();
        loc.latt = 0;
        loc.longi = 0;

        try {

            JSONObject obj;

            obj = new JSONObject();

            try {
                obj.put("vid", vid);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonData = obj.toString();

            JSONObject json = executePostRequest("/Shopping.svc/Rest/location");

            if (json != null) {

                loc.latt = json.getDouble("latt");
                // A missing "longi" throws after latt has been set, so the caller gets the
                // server's latitude with a longitude of 0.
                loc.longi = json.getDouble("longi");


            }
        } catch (Exception e) {
        }
        // Always returns a new location object, never null.
        return loc;
    }

}
