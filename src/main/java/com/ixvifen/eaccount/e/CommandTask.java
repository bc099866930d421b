/*
 * Runs one API command as a background task and reports the outcome through ResponseCallback. It
 * encodes the request, checks network availability, and then calls HttpConnector.sendRequest with
 * the path, response type, HTTP method and base URL. The returned error string is translated into
 * a localized onError message.
 */
package com.ixvifen.eaccount.e;

import android.util.Log;

import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.task.TaskRunner;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.utils.NetworkUtils;
import com.ixvifen.eaccount.utils.ToastUtils;

final class CommandTask implements TaskRunner.Task<Void> {
	final BaseRequest request;
	final String baseUrl;
	final RequestPath command;
	final ResponseCallback callback;
	/**
	 * The raw Class is passed to HttpConnector.sendRequest unchanged, along with the callback.
	 */
	final Class responseType;
	final String httpMethod;

	CommandTask(BaseRequest request, String baseUrl, RequestPath command, ResponseCallback callback,
			Class responseType, String httpMethod) {
		this.request = request;
		this.baseUrl = baseUrl;
		this.command = command;
		this.callback = callback;
		this.responseType = responseType;
		this.httpMethod = httpMethod;
	}

	@Override
	public Void execute(TaskRunner.TaskContext ctx) {

		String requestString = HttpConnector.encodeRequest(request);
		if (AppConfig.debugEnabled) {
			Log.i("CmdConnector",
					new StringBuilder().append("send[").append(baseUrl).append(command.getPath()).append("]:")
							.append(requestString).toString());
		}
		// When offline, the toast and onError("-1000") happen only if a callback exists, and no
		// request is sent.
		if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance())) {
			if (callback != null) {
				ToastUtils.showToast("网络不可用");
				callback.onError("-1000", "网络不可用");
				Log.e("CmdConnector", new StringBuilder().append(command.getPath()).append(" error: -1000; no network")
						.toString());
			}
		} else {
			String error = "0";
			// The loop bound is 1, so sendRequest is attempted once; a larger bound would retry
			// until it returns "0".
			for (int i = 0; i < 1; i++) {
				error = HttpConnector.sendRequest(command, requestString, responseType, httpMethod, baseUrl, callback);
				if (error.equals("0")) {
					break;
				}
			}
			// "0" means success; any other string is logged before being mapped.
			if ((callback != null) && (!error.equals("0"))) {
				Log.e("CmdConnector", new StringBuilder().append(command.getPath()).append(" error: ").append(error)
						.toString());

				// Maps the error string to a message group: "-1004" to 0 (timeout), "-1005" to 1
				// (system error), and "-1001" through "-1003" to 2–4 (illegal request). For
				// example, "-1002" gives 3 and then onError("-1002", "-1002: 非法请求"). An unlisted
				// code keeps -1 and falls to default, so it is logged but the callback gets no
				// onError.
				byte errorId = -1;
				switch (error) {
				case "-1001":
					errorId = 2;
					break;
				case "-1002":
					errorId = 3;
					break;
				case "-1003":
					errorId = 4;
					break;
				case "-1004":
					errorId = 0;
					break;
				case "-1005":
					errorId = 1;
					break;
				}
				switch (errorId) {
				case 0:
					callback.onError(error, new StringBuilder().append(error).append(": 请求超时").toString());

					break;
				case 1:
					callback.onError(error, new StringBuilder().append(error).append(": 系统错误").toString());

					break;
				case 2:
				case 3:
				case 4:
					callback.onError(error, new StringBuilder().append(error).append(": 非法请求").toString());

					break;
				default:
					break;
				}
			}
		}
		return null;
	}
}
