/*
 * Wraps a JSON-over-POST user service for a game: each call builds a small JSON body, stores it in
 * the inherited jsonData field, then calls executePostRequest with a path and copies fields of the
 * returned object into public members of this instance. Callers read results from those members
 * (pid, bValid, credits, playerProfile, listScore, listAds, listCrossAds, referral fields) after
 * the call returns, so one instance holds shared mutable state across calls. Every public call
 * catches all exceptions and returns silently, leaving members as far as they were filled.
 */
package com.ts.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.iharder.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsonData must be assigned before each executePostRequest call, since the request takes its body
 * from that inherited field rather than from an argument.
 */
public class TiddaUser1 extends TiddaRestService {

	public static String strHost = "s.playhub.example";
	/**
	 * Holds only the ads that the last getCrossAds accepted as new, in response order.
	 */
	public List<crossAdItem> listCrossAds = new ArrayList<crossAdItem>();

	/**
	 * One leaderboard row filled by getRichest; score is a float although the server value is
	 * parsed as a long.
	 */
	public class score {
		public float score = 0;
		public String player = "";
		public String city = "";
		public String country = "";
	}

	public class profile {
		public String player = "";
		public String city = "";
		public String country = "";
		public String email = "";
		public String password = "";
	}

	public class crossAdItem {
		public String image;
		public String url;
		public String id;

	}

	/**
	 * Reassigned for every parsed row in getRichest, so after that call it refers to the last row
	 * added, or keeps its old object if no row was parsed.
	 */
	public score currentScore = new score();
	public List<score> listScore = new ArrayList<score>();
	public profile playerProfile = null;

	public String richRank = "";
	public boolean bValid = false;

	public String pid = "";
	public String credits = "";

	public String user = "user1";
	public String pass = "PASSWORD_PLACEHOLDER";

	/**
	 * Hands the host to the base class and copies user and pass into the inherited username and
	 * password fields that the base request uses.
	 */
	public TiddaUser1() {
		super(strHost);
		username = user;
		password = pass;
	}

	/**
	 * Sends uid, email and pass as Base64 of their default-charset bytes, while name goes as plain
	 * text. A null string argument throws in getBytes, and the outer catch then ends the call
	 * before any request is sent; the response is ignored.
	 */
	public void createAccount(String name, String userid, String email,
			String password, int Acctype) {
		try {
			JSONObject obj = new JSONObject();

			try {
				String uid = Base64.encodeBytes(userid.getBytes());

				obj.put("uid", uid);
				obj.put("name", name);
				// base64 encode
				String encodedEmail = Base64.encodeBytes(email.getBytes());
				obj.put("email", encodedEmail);
				// base64 encode
				String strPass = Base64.encodeBytes(password.getBytes());
				obj.put("pass", strPass);
				obj.put("type", Acctype);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Serialised after the inner try, so if a put fails the body still goes out with the
			// keys added so far.
			jsonData = obj.toString();
			executePostRequest("/users.svc/Rest/account");

		} catch (Exception ex) {

		}
	}

	/**
	 * The country goes under the key "cont"; email and password are Base64 encoded as in
	 * createAccount, and the server reply is not read.
	 */
	public void editProfile(String pid, String name, String city,
			String country, String email, String password) {
		try {
			JSONObject obj = new JSONObject();

			try {

				obj.put("pid", pid);
				obj.put("name", name);
				// base64 encode
				String encodedEmail = Base64.encodeBytes(email.getBytes());
				obj.put("email", encodedEmail);
				// base64 encode
				String strPass = Base64.encodeBytes(password.getBytes());
				obj.put("pass", strPass);
				obj.put("city", city);
				obj.put("cont", country);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			executePostRequest("/users.svc/Rest/updateprofile");

		} catch (Exception ex) {

		}
	}

	/**
	 * playerProfile is replaced by an empty profile before the request, so a null reply leaves
	 * empty strings, and a missing key throws midway and leaves the fields read before it filled.
	 * pass and email come back Base64 encoded and are decoded here into default-charset strings.
	 */
	public void getProfile(String pid) {
		try {
			JSONObject obj = new JSONObject();

			try {

				obj.put("pid", pid);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			playerProfile = new profile();
			JSONObject json = executePostRequest("/users.svc/Rest/profile");

			if (json != null) {
				playerProfile.player = json.getString("name");
				playerProfile.city = json.getString("city");
				playerProfile.country = json.getString("cont");
				String encodedPass = json.getString("pass");
				playerProfile.password = new String(
						Base64.decode(encodedPass));
				String encodedEmail = json.getString("email");
				playerProfile.email = new String(Base64.decode(encodedEmail));

			}

		} catch (Exception ex) {

		}
	}

	public void forgotPassword(String email) {
		try {
			JSONObject obj = new JSONObject();

			try {
				// base64 encode
				String encodedEmail = Base64.encodeBytes(email.getBytes());
				obj.put("email", encodedEmail);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			executePostRequest("/users.svc/Rest/password");

		} catch (Exception ex) {

		}
	}

	/**
	 * credits is sent as a string under "crd" and op as an int; no result is read back.
	 */
	public void updateCredits(String pid, String credits, int op) {
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("pid", pid);

				obj.put("crd", credits);
				obj.put("op", op);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			executePostRequest("/users.svc/Rest/credits");

		} catch (Exception ex) {

		}
	}

	/**
	 * Clears credits first, so the method returns an empty string on a null reply or any
	 * exception, and otherwise the "crd" text from the reply.
	 */
	public String getCredits(String pid) {
		credits = "";
		try {
			JSONObject obj = new JSONObject();

			try {

				obj.put("pid", pid);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();

			JSONObject json = executePostRequest("/users.svc/Rest/coins");

			if (json != null) {
				credits = json.getString("crd");

			}

		} catch (Exception ex) {

		}
		return credits;
	}

	/**
	 * bValid is reset to false first, so any failure returns false. pid is taken from the reply
	 * before "valid" is checked, so it is overwritten even when the answer is not a match; "valid"
	 * counts only when it equals "yes" ignoring case, for example "YES" gives true and "no" gives
	 * false.
	 */
	public boolean isValid(String userid, String userPassword) {
		bValid = false;
		try {
			JSONObject obj = new JSONObject();

			try {

				String uid = Base64.encodeBytes(userid.getBytes());

				obj.put("uid", uid);
				// base64 encode
				String encodedPass = Base64.encodeBytes(userPassword
						.getBytes());
				obj.put("pass", encodedPass);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();

			JSONObject json = executePostRequest("/users.svc/Rest/valid");

			if (json != null) {
				pid = json.getString("pid");
				String strValid = json.getString("valid");
				if (strValid.compareToIgnoreCase("yes") == 0) {
					bValid = true;
				} else {
					bValid = false;
				}

			}

		} catch (Exception ex) {

		}

		return bValid;
	}

	/**
	 * listScore is cleared before the request, so on failure it is empty rather than stale. A
	 * "scr" value that is not a whole number, such as "12.5", throws in Long.parseLong, which
	 * stops the loop and keeps the rows added before it.
	 */
	public void getRichest(String pid) {
		listScore.clear();
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("pid", pid);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData = obj.toString();

			JSONObject json = executePostRequest("/users.svc/Rest/richest");

			if (json != null) {
				richRank = json.getString("rank");
				JSONArray oArray = json.getJSONArray("list");
				if (oArray != null) {
					for (int i = 0; i < oArray.length(); i++) {

						JSONObject rowObj = oArray.getJSONObject(i);
						if (rowObj != null) {
							currentScore = new score();
							currentScore.player = rowObj.getString("name");
							currentScore.city = rowObj.getString("city");
							currentScore.country = rowObj.getString("cont");

							currentScore.score = Long.parseLong(rowObj
									.getString("scr"));
							listScore.add(currentScore);

						}
					}
				}

			}

		} catch (Exception ex) {

		}
	}

	// ads
	public List<Integer> listAds = new ArrayList<Integer>();
	/**
	 * Default used until getAds reads "t" from a reply.
	 */
	public int refreshTime = 20;

	/**
	 * listAds is cleared only after the reply and its "list" array are read, so a failed call
	 * keeps the previous ids while refreshTime may already be updated.
	 */
	public void getAds(String game, int nF) {
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("game", game);
				obj.put("f", nF);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			Log.d("Tidda ADS", "gettings ad settings");
			JSONObject json = executePostRequest("/users.svc/Rest/ads");

			if (json != null) {

				refreshTime = json.getInt("t");
				JSONArray oArray = json.getJSONArray("list");
				if (oArray != null) {
					listAds.clear();
					Log.d("Tidda ADS", json.toString());
					for (int i = 0; i < oArray.length(); i++) {
						listAds.add(oArray.getInt(i));
					}
				}

			} else {
				Log.d("Tidda ADS", "Unable to get settings");
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Stored ad JSON lives in the "crossad" preferences under crossadjson1 to crossadjson4; an ad
	 * is accepted only if its url is absent from those stored entries. editor.commit runs after
	 * the try, so preference changes made before an exception are still saved.
	 */
	public void getCrossAds(Activity act, String strCountry, String strStamp,
			int orientation) {

		SharedPreferences pref = act.getSharedPreferences("crossad", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("code", act.getPackageName());
				obj.put("con", strCountry);
				obj.put("stamp", strStamp);
				obj.put("orient", orientation);
				obj.put("ver", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();

			JSONObject json = executePostRequest("/users.svc/Rest/crossad");

			if (json != null) {

				String strDir = TiddaUtility.getFilePath(act);
				strDir += "/";

				JSONArray oArray = json.getJSONArray("list");
				if (oArray != null) {
					listCrossAds.clear();
					// urls of the ads already stored, to skip duplicates
					Hashtable<String, String> seenUrls = new Hashtable<String, String>();
					// A slot with no stored ad fails to parse, is logged and is skipped; seenUrls
					// is not updated inside the later loop, so two ads with the same new url in
					// one reply are both accepted.
					for (int j = 0; j < 4; j++) {
						String strKey = "crossadjson" + (j + 1);
						String oldVal = pref.getString(strKey, "");
						try {
							JSONObject crossAdJson = new JSONObject(oldVal);
							String packUrl = crossAdJson.getString("url");

							seenUrls.put(packUrl, packUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					for (int i = 0; i < oArray.length(); i++) {

						JSONObject adObj = oArray.getJSONObject(i);
						crossAdItem adItem = new crossAdItem();
						adItem.image = adObj.getString("image");
						adItem.url = adObj.getString("url");
						adItem.id = adObj.getString("id");

						// indx picks both the image file and the preference slot, for example indx
						// 2 gives crossad2.png and key crossadjson2.
						int indx = adObj.getInt("indx");
						String fileName = "crossad" + indx;
						fileName += ".png";

						String strKey = "crossadjson" + indx;
						String oldVal = pref.getString(strKey, "");

						// check url dup
						if (seenUrls.containsKey(adItem.url) == false) {
							String fullPath = strDir + fileName;
							try {

								// The download runs on a background thread, so the image file may
								// not exist yet when the ad is added to listCrossAds. The previous
								// slot value is put into Crosspromotion.htJson before the slot is
								// overwritten with the new ad JSON.
								TiddaUtility.SaveImageFromWeb(adItem.image,
										fullPath);
								Crosspromotion.htJson.put(strKey, oldVal);

								editor.putString("crossadjson" + indx,
										adObj.toString());
							} catch (Exception ex) {

							}
							// Added even if the save or preference steps threw, because their
							// exception is caught just above.
							listCrossAds.add(adItem);
						}
					}
				}

				// Reached only when "list" was read without error, so stamp and reftime are stored
				// only after a readable ad list.
				String strNewStamp = json.getString("stamp");
				editor.putString("stamp", strNewStamp);
				int nTime = json.getInt("reftime");
				editor.putInt("reftime", nTime);

			} else {
				Log.d("Tidda cross ADS", "Unable to get settings");
			}

		} catch (Exception ex) {

		}
		editor.commit();
	}

	/**
	 * Sends the click details; the reply is checked only for null, to log a message.
	 */
	public void updateCrossAds(String code, String strCountry, String id,
			int store) {
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("code", code);
				obj.put("con", strCountry);
				obj.put("id", id);
				obj.put("store", store);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			Log.d("Tidda cross ADS", "updating ad click");
			JSONObject json = executePostRequest("/users.svc/Rest/updatecrossad");

			if (json == null) {
				Log.d("Tidda cross ADS", "Unable to get update");
			}

		} catch (Exception ex) {

		}
	}

	// referral key
	public String referralKey = "";
	public String referralUID = "";
	public int referralBonus = 0;
	public int referralsCount = 0;

	/**
	 * referralKey and referralUID keep their old values when the reply is null; a reply missing
	 * "uid" throws after referralKey is already set.
	 */
	public void getReferralKey(String game) {
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("game", game);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			Log.d("Tidda user", "gettings referral key");
			JSONObject json = executePostRequest("/users.svc/Rest/key");

			if (json != null) {

				referralKey = json.getString("key");

				referralUID = json.getString("uid");

			} else {
				Log.d("Tidda ADS", "Unable to get referral key");
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * The uid argument is sent under the key "key"; bonus and count are read as ints, and a reply
	 * without "count" leaves referralBonus updated but referralsCount unchanged.
	 */
	public void getReferralBonus(String game, String uid) {
		try {
			JSONObject obj = new JSONObject();

			try {
				obj.put("game", game);
				obj.put("key", uid);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonData = obj.toString();
			Log.d("Tidda user", "gettings referral bonus");
			JSONObject json = executePostRequest("/users.svc/Rest/bonus");

			if (json != null) {

				referralBonus = json.getInt("bonus");
				referralsCount = json.getInt("count");

			} else {
				Log.d("Tidda ADS", "Unable to get bonus");
			}

		} catch (Exception ex) {

		}
	}

}
