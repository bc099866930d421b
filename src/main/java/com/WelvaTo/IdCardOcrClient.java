/*
 * Sends an ID card recognition request to the OCR endpoint on a background pool and reports the
 * outcome through a ResponseCallback. submit hands an IdCardRecognizeTask to the application's
 * command thread pool, and that task serializes the request with serializeRequest and then calls
 * postIdCard. postIdCard returns "0" after it has called the callback itself. Any other return
 * value is an error code, and the task passes it to onError.
 */
package com.WelvaTo;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.utils.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IdCardOcrClient {

    /**
     * Converts the request to JSON, then passes it through d.a.a.a.StringCodec.encode; postIdCard posts the
     * result as the body.
     */
    static String serializeRequest(BaseRequest baseRequest) {
        String strJson = JsonUtils.toJson(baseRequest);
        String strBase64 = d.a.a.a.StringCodec.encode(strJson);
        return strBase64;
    }

    //图片识别提交
    public static void submit(BaseRequest baseRequest, ResponseCallback callback) {
        EAccoutApplication.getInstance().getCmdThreadPool().submit(new IdCardRecognizeTask(baseRequest, callback));
    }

    //请求TencentAuth
    static String postIdCard(String strBase64, ResponseCallback callback) {
        try {
            URL url = new URL(com.ixvifen.eaccount.e.HttpConnector.routeOutsideUrl("https://service.image.myqcloud.com/ocr/idcard"));
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestProperty("accept", "*/*");
            httpCon.setRequestProperty("connection", "Keep-Alive");
            httpCon.setRequestProperty("Pragma", "no-cache");
            httpCon.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Authorization", EAccoutApplication.getInstance().getTencentKey());
            httpCon.setReadTimeout(10000);
            httpCon.setConnectTimeout(10000);
            httpCon.setRequestMethod("POST");
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);
            httpCon.connect();

            OutputStream outStr = httpCon.getOutputStream();
            try {
                outStr.write(strBase64.getBytes());
                outStr.flush();
            } finally {
                outStr.close();
            }

            int status = httpCon.getResponseCode();
            // Integer division gives the status class: any code from 200 to 299 gives 2. A 404
            // gives 4, so the method returns "404" without reading the body.
            if (status / 100 != 2) {
                httpCon.disconnect();
                return status + "";
            }

            int nRet = 0;
            byte[] btData = new byte[512];
            InputStream in = null;
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            in = httpCon.getInputStream();
            try {
                // Copies the body in 512-byte chunks until read returns -1 at end of stream.
                while ((nRet = in.read(btData)) != -1) {
                    cache.write(btData, 0, nRet);
                }
            } finally {
                in.close();
                httpCon.disconnect();
            }
            String result = new String(cache.toByteArray());
            com.orhanobut.logger.Logger.d(result);
            // An empty body counts as a failure, and the caller is left to report it.
            if(result.isEmpty())
                return "-1001";
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.has("result_list")) {
                com.orhanobut.logger.Logger.d("存在result_list");
                IdCardAuthResponse resp = (IdCardAuthResponse) JsonUtils.fromJson(result, IdCardAuthResponse.class);
                if(resp != null && !StringUtils.isEmpty(resp.resultList)) {
                    // Only the first result_list entry is checked. A nonzero code there sends
                    // onError, and a zero code sends the whole response to onResponse.
                    if(resp.resultList.get(0).getCode() != 0) {
                        com.orhanobut.logger.Logger.d("code不为0");
                        callback.onError("-1001", "识别失败");
                        return "0";
                    }else {
                        callback.onResponse(resp, "");
                        return "0";
                    }
                }else {
                    com.orhanobut.logger.Logger.d("rsp.result_list为空");
                    callback.onError("-1001", "识别失败");
                    return "0";
                }
            }else {
                com.orhanobut.logger.Logger.d("不存在result_list");
                callback.onError("-1001", "识别失败");
                return "0";
            }
        } catch (JsonSyntaxException e) {
            com.orhanobut.logger.Logger.d("解析json异常-->" + e.toString());
            return "-1001";
        } catch (Exception e) {
            com.orhanobut.logger.Logger.d("异常-->"+e.toString());
            return "-1001";
        }
    }
}
