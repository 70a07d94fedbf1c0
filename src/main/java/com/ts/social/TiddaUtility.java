/*
 * Static helpers used by the social and ad code: an MD5 hex digest, a dialog of more games in a
 * WebView, checks for installed packages and an active network, share intents, notifications, a
 * background image download and the app's external files directory. getFilePath and
 * SaveImageFromWeb work as a pair in the cross-ad flow, one giving the directory and the other
 * writing a downloaded file into it.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ts.support.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

public class TiddaUtility {

	/**
	 * The digest is read as a non-negative BigInteger, so leading zero bytes vanish from the hex
	 * text; a digest beginning with one zero byte gives 30 digits, which the loop pads to 32.
	 * Returns null only if MD5 is not available.
	 */
	public static String getMd5Hash(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			// convert the byte to hex format
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * The close button finishes the whole activity, not only the dialog. code is appended to the
	 * URL as is, without encoding.
	 */
	public static void showMoreGames(final Activity act, String code) {
		Dialog dialog = new Dialog(act);
		dialog.setContentView(R.layout.moregames);

		dialog.setTitle("Try More Games");
		WebView vw = (WebView) dialog.findViewById(R.id.webView1);
		Button btClose = (Button) dialog.findViewById(R.id.butCancel);
		btClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				act.finish();
			}
		});
		String strUrl = "http://app.moregamers.com/ad/frame?color=000000&&width=auto&&height=100px&&game=";
		strUrl += code;
		vw.loadUrl(strUrl);
		dialog.show();
	}

	/**
	 * Any package name that lookup cannot find, including a malformed one, ends in
	 * NameNotFoundException and gives false.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Returns true whenever an active NetworkInfo exists; its connected state is not checked.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean bConnected = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				bConnected = true;
			}
		}

		return bConnected;
	}

	public static void shareTextWithFriends(Activity act, String subject,
			String message) {
		if (act != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			act.startActivity(Intent.createChooser(shareIntent,
					"How do you want to share?"));
		}

	}

	/**
	 * games.DownloadStore selects the link: 10 shares packagename text unchanged, 3 and 2 each use
	 * their own store URL prefix, and any other value uses the default store details URL. A null
	 * activity does nothing.
	 */
	public static void shareAppWithFriends(Activity act, String subject,
			String packagename) {
		if (act != null) {
			String strUrl = "";
			if (games.DownloadStore == 10) {
				strUrl = packagename;
				shareTextWithFriends(act, subject, strUrl);
			} else {

				if (games.DownloadStore == 3) {
					strUrl = "http://www.amazon.com/gp/mas/dl/android/"
							+ packagename;
				} else if (games.DownloadStore == 2) {
					strUrl = "http://slideme.org/app/" + packagename;
				} else {
					strUrl = "https://play.google.com/store/apps/details?id="
							+ packagename;
				}
				shareTextWithFriends(act, subject, strUrl);
			}
		}

	}

	/**
	 * Uses notification id 0, so each call replaces any earlier notification posted with id 0 from
	 * this app; FLAG_AUTO_CANCEL removes it when tapped. Failures in notify are swallowed.
	 */
	public static void showNotification(Activity act, PendingIntent pIntent,
			int iconid, String text, String tickerText) {
		Notification noti = new Notification();
		noti.contentIntent = pIntent;
		noti.icon = iconid;
		noti.tickerText = tickerText;
		noti.setLatestEventInfo(act, act.getTitle(), text, pIntent);

		NotificationManager notificationManager = (NotificationManager) act
				.getSystemService(act.NOTIFICATION_SERVICE);

		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		try {
			notificationManager.notify(0, noti);
		}
		catch (Exception ex) {

		}

	}

	/**
	 * Same as showNotification except the title is passed in, so it works with any Context; it
	 * also posts under id 0.
	 */
	public static void showFutureNotification(Context act, String title,
			PendingIntent pIntent, int iconid, String text, String tickerText) {
		Notification noti = new Notification();
		noti.contentIntent = pIntent;
		noti.icon = iconid;
		noti.tickerText = tickerText;
		noti.setLatestEventInfo(act, title, text, pIntent);

		NotificationManager notificationManager = (NotificationManager) act
				.getSystemService(act.NOTIFICATION_SERVICE);

		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		try {
			notificationManager.notify(0, noti);
		}

		catch (Exception ex) {

		}

	}

	/**
	 * Returns at once; the download runs on a new thread, reading the whole response one byte at a
	 * time into a growable buffer and then writing the file in one step. An IOException is logged,
	 * other exceptions are dropped, and the caller gets no signal either way.
	 */
	public static void SaveImageFromWeb(final String url1,
			final String fileName) {
		Thread t = new Thread() {
			public void run() {
				try {

					try {
						URL url = new URL(url1);
						File file = new File(fileName);

						URLConnection ucon = url.openConnection();

						InputStream is = ucon.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);

						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current = 0;
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}

						FileOutputStream fos = new FileOutputStream(file);

						fos.write(baf.toByteArray());

						fos.close();
						Log.d("Image file saved", "Success " + fileName);
					} catch (IOException e) {
						Log.d("Image fiel save error", "Error: " + e);

					}

				} catch (Exception ex) {
					int i = 0;
					i++;
				}

			}
		};
		t.start(); // spawn thread
	}

	/**
	 * Builds the external storage path ending in /Android/data/<package>/files and creates missing
	 * directories; the path is returned whether or not mkdirs succeeded.
	 */
	public static String getFilePath(Activity act) {
		String fPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		fPath += "/Android/data/";
		fPath += act.getPackageName();
		fPath += "/files";

		File file = new File(fPath, "");
		file.mkdirs();

		return fPath;
	}

}
