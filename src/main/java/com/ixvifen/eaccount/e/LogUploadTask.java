/*
 * Uploads a log text to a fixed logging endpoint as a background task. It builds a JSON body with
 * the current user id, the device label and the content, then POSTs it with header fields and a
 * UTC timestamp. It reads the reply and only logs it. Every failure is caught and logged, so the
 * task always returns null.
 */
package com.ixvifen.eaccount.e;

import android.util.Log;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.task.TaskRunner;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

final class LogUploadTask implements TaskRunner.Task<Void> {
	final String content;

	LogUploadTask(String content) {
		this.content = content;
	}

	@Override
	public Void execute(TaskRunner.TaskContext ctx) {
		// Gson serializes the map into a JSON object with three keys, which is sent as the request
		// body.
		Map map = new HashMap();
		map.put("userId", EAccoutApplication.getInstance().getAS().getUserId());
		map.put("device", "android");
		map.put("content", this.content);
		String json = new Gson().toJson(map);

		String urlPath = "http://203.0.113.1:8080/epservice2c/logger/addLogger";
		try {
			// The fixed address is passed through HttpConnector.routeOutsideUrl before being
			// opened.
			URL url = new URL(HttpConnector.routeOutsideUrl(urlPath));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json");

			// The operator, randomstr, encode and sign headers are sent as empty strings.
			connection.setRequestProperty("operator", "");
			connection.setRequestProperty("randomstr", "");
			// Produces a 14-digit UTC time (yyyyMMddHHmmss) with a literal "Z" appended,
			// independent of the device time zone.
			SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			connection.setRequestProperty("timestamp", utc.format(new Date()) + "Z");
			connection.setRequestProperty("encode", "");
			connection.setRequestProperty("sign", "");

			// The read timeout is 30 seconds and the connect timeout is 10 seconds; a timeout
			// surfaces as an exception in the catch below.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			OutputStream out = connection.getOutputStream();
			try {
				out.write(json.getBytes());
				out.flush();
			} finally {
				out.close();
			}

			int code = connection.getResponseCode();

			// A non-2xx status is only logged here; getInputStream then throws for error statuses,
			// so such replies end in the "上传日志失败" branch.
			if (code / 100 != 2) {
				Log.e("CmdConnector",
						new StringBuilder().append("日志上传 ").append(" http request[").append(url.toString())
								.append("], return[").append(code).append("]").toString());
			}
			byte[] buffer = new byte[512];
			int length;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				while ((length = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
			} finally {
				in.close();
				connection.disconnect();
			}
			byte[] result = outputStream.toByteArray();
			// Both this decoding and json.getBytes() use the platform default charset.
			String resultStr = new String(result);
			Log.i("CmdConnector", new StringBuilder().append("上传日志成功").append(resultStr).toString());
		} catch (Exception e) {
			Log.e("CmdConnector", new StringBuilder().append(" 上传日志失败").append(e.toString()).toString());
		}
		return null;
	}
}
