/*
 * Fetches an APK over HTTP on a new background thread and writes it to update.apk in the app's
 * private files folder. It then switches to the UI thread and starts the system installer with a
 * content URI from the app's FileProvider. Any exception while fetching becomes message 32,
 * carrying a retry text and the url, for the handler the caller passed in. install runs outside
 * that catch, so its failures are not reported that way.
 */
package com.syvador.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into the app's files folder and hands it to the installer. A
 * failed download sends message 32 (the tip dialog) to the SDK's handler.
 */
public class MLUpdatePackage {
	private final Activity activity;
	private final Handler handler;

	public MLUpdatePackage(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File apk = fetch(url);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							install(apk);
						}
					});
				} catch (Exception e) {
					Log.e("MLUpdatePackage", "download fail:" + e);
					Message msg = new Message();
					msg.what = 32;
					msg.obj = "下载失败，请重试或联系客服：" + url;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private File fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// The file name is fixed, so each download overwrites the previous one.
		File apk = new File(activity.getFilesDir(), "update.apk");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		conn.disconnect();
		return apk;
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus .fileprovider and must match a provider declared
		// for the app; FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file through
		// that URI.
		intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
