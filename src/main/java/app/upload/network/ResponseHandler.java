/*
 * Checks that both the HTTP response and the result exist, then lets the result parse the response
 * itself.
 */
package app.upload.network;

import app.upload.model.CosResult;

import com.orhanobut.logger.Logger;

import okhttp3.Response;

public class ResponseHandler {


    /**
     * A null argument throws a plain Exception, which callers must catch.
     */
    public static void handle(Response httpResponse, CosResult cosResult) throws Exception {
        if (cosResult == null || httpResponse == null) {
            Logger.d("%s: %s", "ResponseHandler", "Response is null or COSResult is null");
            throw new Exception("Response is null or COSResult is null");
        }

        cosResult.parseResponse(httpResponse);
    }

}
