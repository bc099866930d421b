/*
 * Builds service base URLs, signs and sends JSON requests over HttpURLConnection, and turns each
 * reply into a call on a ResponseCallback. Callers use request, which puts a CommandTask on the
 * application's command thread pool. sendRequest does the blocking work: it joins the base URL and
 * RequestPath, picks one of two header-signing schemes by whether the path starts with /api, and
 * writes the body unless the method is GET. It then parses a 2xx reply against the ApiResponse
 * envelope, or over HTTPS also the InfoResponse one, and returns "0" once a callback has run or a
 * negative code otherwise. Developer preference flags redirect requests to a developer URL and
 * copy traffic to postDeveloperLog.
 */
package com.ixvifen.eaccount.e;

import android.os.StrictMode;
import android.util.Log;

import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.HashUtils;
import com.ixvifen.eaccount.utils.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class HttpConnector {

	/**
	 * With the developer URL on, an outside address that the code names goes to that URL instead,
	 * keeping its path; otherwise it is returned as it is.
	 */
	public static String routeOutsideUrl(String url) {
		PreferenceStore prefs = new PreferenceStore(EAccoutApplication.getInstance());
		if (!prefs.getBoolean("key.has.developer.url")) {
			return url;
		}
		return prefs.getString("key.developer.url") + java.net.URI.create(url).getRawPath();
	}

	/**
	 * Returns the base that sendRequest puts before a RequestPath. When its flag is on, the
	 * developer URL wins over every type. Otherwise types 0, 1, 3 and 4 are fixed addresses and
	 * type 2 comes from preferences. Any other type gives "", so the joined URL is only the path,
	 * new URL throws MalformedURLException, and sendRequest returns "-1005".
	 */
	public static String getBaseUrl(int type)
	{

		PreferenceStore appPrefs = new PreferenceStore(EAccoutApplication.getInstance());
		//是否启用了调试地址
		boolean is_enabled= appPrefs.getBoolean("key.has.developer.url");
		String retUrl;

		if(is_enabled){
			com.orhanobut.logger.Logger.d("启用了调试地址");
			retUrl=appPrefs.getString("key.developer.url");
		}
		else {
			//根据类型选择服务地址
			switch (type) {
				case 0:
					retUrl="http://e.vendor.example/epservice/rest";
					break;
				case 1:
					retUrl="http://c.vendor.example:8080/epservice2c";
					break;
				case 2:
					// Read from preferences on every call and not validated here.
					retUrl=appPrefs.getString("key.comapny.network.url");
					break;
				case 3:
					retUrl="http://c.vendor.example:8080/epass-api";
					break;
				case 4:
					retUrl = "https://ybz.partner.example";
					break;
				default:
					retUrl="";
					break;
			}
		}
		return retUrl;
	}

	/**
	 * Serialises with JsonUtils.toJson, whose Gson writes null fields out as null, then passes the
	 * JSON text through StringCodec.encode.
	 */
	static String encodeRequest(BaseRequest baseRequest)
    {
        return d.a.a.a.StringCodec.encode(JsonUtils.toJson(baseRequest));
    }

    /**
     * Sends one request synchronously and reports through resp_callback_. It returns "0" after
     * onResponse or onError has run, and "-1001" for a non-2xx status. It returns "-1002" for an
     * empty 2xx body, "-1003" when an envelope parses to null or Gson throws JsonSyntaxException,
     * "-1004" on timeout, and "-1005" for any other exception. "-1005" also covers a missing key
     * read by org.json getString and an exception thrown by the callback itself. Otherwise the
     * negative codes come without a callback. cls_ must yield a BaseResponse, or the cast throws
     * and the result is "-1005".
     */
    static String sendRequest(RequestPath requestPathEnum_,String requestString_,Class<?>cls_,String method_, String baseUrl_,ResponseCallback resp_callback_)
    {
        PreferenceStore appPrefs = new PreferenceStore(EAccoutApplication.getInstance());

		String baseURL = baseUrl_ ;
		String URL = baseURL + requestPathEnum_.getPath();

		try
		{

			// The policy detects network and disk access but only logs it, so the request on this
			// thread is recorded rather than blocked. The policy stays set on the thread after the
			// method returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
			URL url = new URL(URL);

			StrictMode.setThreadPolicy(policy);
			HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();

			// The check is case-sensitive. Only an https URL is cast to HttpsURLConnection, and
			// only this branch understands the information/data envelope.
			if(URL.startsWith("https"))
			{
				HttpsURLConnection httpsConn = (HttpsURLConnection)httpConn;

				httpsConn.setRequestProperty("accept", "*/*");
				httpsConn.setRequestProperty("connection", "Keep-Alive");
				httpsConn.setRequestProperty("Pragma","no-cache");
				httpsConn.setRequestProperty("Accept-Language","zh-Hans-CN;q=1");

				//api接口与其他接口使用不同的签名头
				if(requestPathEnum_.getPath().startsWith("/api")){

					String appId = "YOUR_APP_ID";
					String prop_erpkey = "YOUR_ERP_KEY";

					String operator ="appUsers:app";
					String randomcode = StringUtils.generateRandomCode(false, 8);
					// No time zone is set, so this timestamp uses the device's local zone, unlike
					// the UTC form used for other paths.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String timestamp = format.format(new Date());
					String encrypt_text = operator+randomcode+timestamp+prop_erpkey;
					String encode=HashUtils.md5(encrypt_text).toUpperCase();

					// The sign covers requestString_ even for GET, where that string is never
					// sent.
					String sign_body = prop_erpkey+requestString_;
					String sign=HashUtils.md5(sign_body).toUpperCase();
					httpsConn.setRequestProperty("Content-Type", "application/json");
					httpsConn.setRequestProperty("operator",operator);
					httpsConn.setRequestProperty("randomstr", randomcode);
					httpsConn.setRequestProperty("timestamp", timestamp);
					httpsConn.setRequestProperty("encode", encode);
					httpsConn.setRequestProperty("sign", sign);
					httpsConn.setRequestProperty("jwt", EAccoutApplication.getInstance().getAS().getJwt());
					httpsConn.setRequestProperty("appId",appId);


				}else{
					// Other paths sign with appId and its secret. encode is the upper-cased md5 of
					// appId + random code + UTC timestamp + the secret wrapped in braces, and sign
					// is sent empty.
					String randomcode = StringUtils.generateRandomCode(false, 8);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					// Formatted in UTC with a literal Z appended: fourteen digits in
					// yyyyMMddHHmmss order, then Z, fifteen characters in all.
					String timestamp = format.format(new Date())+"Z";
					String operator ="";
					String appId = "YOUR_APP_ID";
					String prop_appId = "YOUR_APP_SECRET";
					String encrypt_text = appId+randomcode+timestamp+"{"+prop_appId+"}";
					String encode=HashUtils.md5(encrypt_text).toUpperCase();
					String sign = "";
					httpsConn.setRequestProperty("Content-Type", "application/json");
					httpsConn.setRequestProperty("operator",operator);
					httpsConn.setRequestProperty("appuser", appId);
					httpsConn.setRequestProperty("randomcode", randomcode);
					httpsConn.setRequestProperty("timestamp", timestamp);
					httpsConn.setRequestProperty("encode", encode);
					httpsConn.setRequestProperty("sign", sign);
				}


				// Read timeout 30 s, connect timeout 10 s. Either expiring raises
				// SocketTimeoutException and the "-1004" result.
				httpsConn.setReadTimeout(30000);
				httpsConn.setConnectTimeout(10000);
				httpsConn.setRequestMethod(method_);
				httpsConn.setDoOutput(true);
				httpsConn.setDoInput(true);
				// GET turns output off, so no body is written. All headers and modes must be set
				// before connect(), because they cannot change once connected.
				if(method_.equals("GET"))
				{
					httpsConn.setDoOutput(false);
					httpsConn.setDoInput(true);
				}
				httpsConn.connect();
				if(!method_.equals("GET"))
				{
					OutputStream outputStream = httpsConn.getOutputStream();
					try {
						// getBytes() here and new String(buf) below both use the platform default
						// charset, which is UTF-8 on Android.
						outputStream.write(requestString_.getBytes());
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				}
				int responseCode = httpsConn.getResponseCode();
				// Integer division accepts 200–299: 204/100 is 2, while 199 gives 1 and 304 gives
				// 3, both falling to "-1001".
				if(responseCode/100==2)
				{
					// Collects the whole reply in memory, 512 bytes at a time, until read returns
					// -1.
					int len = 0;
					byte[] buf = new byte[512];
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					while((len = httpsConn.getInputStream().read(buf)) != -1)
					{
						response.write(buf, 0, len);
					}
					buf = response.toByteArray();
					String bodyString = new String(buf);
					// With the developer flag on, the URL, request and reply are joined with
					// underscores and queued for upload.
					if(appPrefs.getBoolean("key.developer"))
					{
						postDeveloperLog(URL + "_" + requestString_ + "_" + bodyString);
					}
					if(AppConfig.debugEnabled)Log.i("CmdConnector", "https request "+requestPathEnum_.getPath()+" return: " + bodyString);

					// An empty 2xx body gives "-1002" with no callback. Non-JSON text makes the
					// JSONObject constructor throw a JSONException, which ends in "-1005", not
					// "-1003".
					if(bodyString.isEmpty()) return "-1002";

					JSONObject responseObject = new JSONObject(bodyString);
					if(responseObject.has("body"))
					{
						// org.json getString returns a nested object as its JSON text and a JSON
						// null as the text "null", hence the "null" test. An empty object still
						// passes, since its text is "{}".
						String bodyContent = responseObject.getString("body");
						if(bodyContent!=null&&bodyContent.length()>0&&!bodyContent.equals("null"))
						{
							// The whole reply text goes through fromJson, which runs
							// StringCodec.decode before Gson. A null result gives "-1003".
							ApiResponse apiResp = (ApiResponse) JsonUtils.fromJson(bodyString, ApiResponse.class);
							if(apiResp==null)return "-1003";
							// status must equal "success" exactly. Anything else, including a
							// missing status, calls onError with the envelope's code and message.
							if("success".equals(apiResp.status))
							{
								Log.v("CmdConnector",requestPathEnum_.getPath()+" success! ");
								// The body is converted with fromJsonObject, so null String fields
								// in the payload arrive as empty strings.
								resp_callback_.onResponse((BaseResponse)JsonUtils.fromJsonObject(apiResp.body,cls_), apiResp.message);
								return "0";
							}
							else
							{
								Log.e("CmdConnector", requestPathEnum_.getPath()+" error: "+apiResp.code+"; "+apiResp.message);
								resp_callback_.onError(apiResp.code, apiResp.message);
								return "0";
							}
						}
						else
						{
							// With no usable body, status "success" still counts as success and
							// onResponse receives a null response object. Without status, the
							// reply is always an error.
							if(responseObject.has("status"))
							{
								if(responseObject.getString("status").equals("success"))
								{
									resp_callback_.onResponse(null, responseObject.getString("message"));
									return "0";
								}
								else
								{
									// getString throws when code or message is absent, which ends
									// in "-1005" instead of a callback.
									resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
									return "0";
								}
							}
							else
							{
								resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
								return "0";
							}
						}
					}
					else
					{
						//带information字段的返回格式
						if(responseObject.has("information"))
						{
							// getString("data") throws if the reply has information but no data,
							// giving "-1005". Success needs "SUCCESS" in upper case, unlike
							// "success" in the body format.
							String bodyContent = responseObject.getString("data");
							if(bodyContent!=null&&bodyContent.length()>0&&!bodyContent.equals("null"))
							{
								InfoResponse infoResp = (InfoResponse) JsonUtils.fromJson(bodyString, InfoResponse.class);
								if(infoResp==null)return "-1003";
								if("SUCCESS".equals(infoResp.information))
								{
									Log.v("CmdConnector",requestPathEnum_.getPath()+" success! ");
									resp_callback_.onResponse((BaseResponse)JsonUtils.fromJsonObject(infoResp.data,cls_), infoResp.information);
									return "0";
								}
								else
								{
									Log.e("CmdConnector", requestPathEnum_.getPath()+" error: "+infoResp.code+"; "+infoResp.information);
									resp_callback_.onError(infoResp.code, infoResp.information);
									return "0";
								}
							}
							else
							{
								if(responseObject.has("information"))
								{
									if(responseObject.getString("information").equals("SUCCESS"))
									{
										// With empty data, onResponse receives a null object, and
										// information is passed as the message.
										resp_callback_.onResponse(null, responseObject.getString("information"));
										return "0";
									}
									else
									{
										resp_callback_.onError(responseObject.getString("code"), responseObject.getString("information"));
										return "0";
									}
								}
								else
								{
									resp_callback_.onError(responseObject.getString("code"), responseObject.getString("information"));
									return "0";
								}
							}
						}else{
							// A reply with neither body nor information always goes to onError
							// with code and message. A missing key ends in "-1005".
							resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
							return "0";
						}
					}
				}
				else
				{
					// The full URL is logged only in debug builds; the status code is always
					// logged.
					if(AppConfig.debugEnabled)Log.e("CmdConnector", "https request["+url.toString()+"], return["+responseCode+"]");
					Log.e("CmdConnector", responseCode+"");
					return "-1001";
				}
			}
			else
			{
				// Plain HTTP repeats the HTTPS headers, signing, timeouts and reading; it differs
				// only in how replies are parsed.
				httpConn.setRequestProperty("accept", "*/*");
				httpConn.setRequestProperty("connection", "Keep-Alive");
				httpConn.setRequestProperty("Pragma","no-cache");
				httpConn.setRequestProperty("Accept-Language","zh-Hans-CN;q=1");

				if(requestPathEnum_.getPath().startsWith("/api")){

					String randomcode = StringUtils.generateRandomCode(false, 8);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String timestamp = format.format(new Date());
					String appId = "YOUR_APP_ID";
					String prop_erpkey = "YOUR_ERP_KEY";

					String operator ="appUsers:app";
					String encrypt_text = operator+randomcode+timestamp+prop_erpkey;
					String encode=HashUtils.md5(encrypt_text).toUpperCase();

					String sign_body = prop_erpkey+requestString_;
					String sign=HashUtils.md5(sign_body).toUpperCase();

					httpConn.setRequestProperty("Content-Type", "application/json");
					httpConn.setRequestProperty("operator",operator);
					httpConn.setRequestProperty("randomstr", randomcode);
					httpConn.setRequestProperty("timestamp", timestamp);
					httpConn.setRequestProperty("encode", encode);
					httpConn.setRequestProperty("sign", sign);
					httpConn.setRequestProperty("jwt", EAccoutApplication.getInstance().getAS().getJwt());
					httpConn.setRequestProperty("appId",appId);
				}else{
					String randomcode = StringUtils.generateRandomCode(false, 8);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					String timestamp = format.format(new Date())+"Z";
					String appId = "YOUR_APP_ID";
					String operator ="";
					String prop_appId = "YOUR_APP_SECRET";
					String encrypt_text = appId+randomcode+timestamp+"{"+prop_appId+"}";
					String encode=HashUtils.md5(encrypt_text).toUpperCase();
					String sign = "";
					httpConn.setRequestProperty("Content-Type", "application/json");
					httpConn.setRequestProperty("operator",operator);
					httpConn.setRequestProperty("appuser", appId);
					httpConn.setRequestProperty("randomcode", randomcode);
					httpConn.setRequestProperty("timestamp", timestamp);
					httpConn.setRequestProperty("encode", encode);
					httpConn.setRequestProperty("sign", sign);
				}

				httpConn.setReadTimeout(30000);
				httpConn.setConnectTimeout(10000);
				httpConn.setRequestMethod(method_);
				httpConn.setDoOutput(true);
				httpConn.setDoInput(true);
				if(method_.equals("GET"))
				{
					httpConn.setDoOutput(false);
					httpConn.setDoInput(true);
				}
				httpConn.connect();
				if(!method_.equals("GET"))
				{
					OutputStream outputStream = httpConn.getOutputStream();
					try {
						outputStream.write(requestString_.getBytes());
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				}
				int responseCode = httpConn.getResponseCode();
				if(responseCode/100==2)
				{
					int len = 0;
					byte[] buf = new byte[512];
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					while((len = httpConn.getInputStream().read(buf)) != -1)
					{
						response.write(buf, 0, len);
					}
					buf = response.toByteArray();
					String bodyString = new String(buf);
					if(appPrefs.getBoolean("key.developer"))
					{
						postDeveloperLog(URL + "_" + requestString_ + "_" + bodyString);
					}
					if(AppConfig.debugEnabled)Log.i("CmdConnector", "http request "+requestPathEnum_.getPath()+" return: " + bodyString);

					if(bodyString.isEmpty()) return "-1002";

					JSONObject responseObject = new JSONObject(bodyString);
					if(responseObject.has("body"))
					{
						String bodyContent = responseObject.getString("body");
						if(bodyContent!=null&&bodyContent.length()>0&&!bodyContent.equals("null"))
						{
							ApiResponse apiResp = (ApiResponse) JsonUtils.fromJson(bodyString, ApiResponse.class);
							if(apiResp==null)return "-1003";
							if("success".equals(apiResp.status))
							{
								Log.v("CmdConnector",requestPathEnum_.getPath()+" success! ");
								resp_callback_.onResponse((BaseResponse)JsonUtils.fromJsonObject(apiResp.body,cls_), apiResp.message);
								return "0";
							}
							else
							{
								Log.e("CmdConnector", requestPathEnum_.getPath()+" error: "+apiResp.code+"; "+apiResp.message);
								resp_callback_.onError(apiResp.code, apiResp.message);
								return "0";
							}
						}
						else
						{
							if(responseObject.has("status"))
							{
								if(responseObject.getString("status").equals("success"))
								{
									resp_callback_.onResponse(null, responseObject.getString("message"));
									return "0";
								}
								else
								{
									resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
									return "0";
								}
							}
							else
							{
								resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
								return "0";
							}
						}
					}
					else
					{
						// Unlike HTTPS, any reply without body goes straight to onError. An
						// information/data reply over plain HTTP is therefore an error, or ends in
						// "-1005" when code or message is missing.
						resp_callback_.onError(responseObject.getString("code"), responseObject.getString("message"));
						return "0";
					}
				}
				else
				{
					if(AppConfig.debugEnabled)Log.e("CmdConnector", "http request["+url.toString()+"], return["+responseCode+"]");
					Log.e("CmdConnector", responseCode+"");

					return "-1001";
				}
			}
		}
		catch(JsonSyntaxException e)
		{
			// Java requires these narrower catches to come before Exception. Each failure is
			// logged and, with the developer flag on, uploaded along with the request text.
			Log.e("CmdConnector", e.toString());
			if(appPrefs.getBoolean("key.developer"))
			{
				postDeveloperLog(URL + "_" + requestString_ + "_" + e.toString());
			}
			return "-1003";
		}
		catch(SocketTimeoutException e)
		{
			Log.e("CmdConnector", e.toString());

			if(appPrefs.getBoolean("key.developer"))
			{
				postDeveloperLog(URL + "_" + requestString_ + "_" + e.toString());
			}
			return "-1004";
		}
		catch(Exception e)
		{
			Log.e("CmdConnector", e.toString());
			if(appPrefs.getBoolean("key.developer"))
			{
				postDeveloperLog(URL + "_" + requestString_ + "_" + e.toString());
			}
			return "-1005";
		}

    }
    
    /**
     * Caller entry point: wraps the request, base URL, path, callback, response class and method
     * in a CommandTask and hands it to the application's command thread pool.
     */
    public static void request(RequestPath requestPathEnum_,BaseRequest req_,String httpMethod_,String baseUrl_,Class<?> cls_,ResponseCallback resp_)
    {
        EAccoutApplication app = EAccoutApplication.getInstance();
        app.getCmdThreadPool().execute(new CommandTask(req_, baseUrl_, requestPathEnum_, resp_, cls_,httpMethod_));
    }
    
    private static final HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();
    private static final TrustManager[] trustManagers = new TrustManager[] { new PlatformTrustManager() };  
    
    private static javax.net.ssl.SSLSocketFactory setupPlatformTrust(HttpsURLConnection connection) {  
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();  
        try {  
            SSLContext sslContext = SSLContext.getInstance("TLS");  
            sslContext.init(null, trustManagers, new SecureRandom());  
            SSLSocketFactory newFactory = sslContext.getSocketFactory();  
            connection.setSSLSocketFactory(newFactory);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return oldFactory;  
    }
    
    /**
     * Queues a LogUploadTask on the same command thread pool that carries requests, so log uploads
     * share its threads.
     */
    public static void postDeveloperLog(String content_)
    {
    	EAccoutApplication app = EAccoutApplication.getInstance();
    	app.getCmdThreadPool().execute(new LogUploadTask(content_));
    }
}
