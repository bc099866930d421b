/*
 * Drives IdCardOcrClient.postIdCard against a local stub account server and records every callback
 * as a string. A card image that recognition cannot read must give return code "0" and exactly one
 * onError, "-1001 识别失败". An HTTP failure must return its status text without any callback.
 */
package com.WelvaTo;

import static org.junit.Assert.assertEquals;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class IdCardOcrClientTest {

    @Test
    public void unreadCardIsAnErrorAndAnHttpFailureReturnsItsStatusWithoutCallback() throws Exception {
        AccountServer server = AccountServer.startDefault();
        // A list that is safe for concurrent adds, so callbacks from whichever thread postIdCard
        // uses are all recorded.
        List<String> calls = new CopyOnWriteArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse resp, String rawResp) {
                calls.add("response");
            }

            @Override
            public void onError(String errCode, String errMsg) {
                calls.add(errCode + " " + errMsg);
            }
        };
        IdCardAuthRequest req = new IdCardAuthRequest();
        // The request names a single image address on the stub server.
        req.urlList = Collections.singletonList(server.url() + "/objects/none.jpg");
        try {
            StartApp.pointAppAt(RuntimeEnvironment.getApplication(), server.url());
            assertEquals("0", IdCardOcrClient.postIdCard(IdCardOcrClient.serializeRequest(req), callback));
            assertEquals(List.of("-1001 识别失败"), calls);

            // Moving the app's base address under /elsewhere makes the request miss. The status
            // "404" is returned, and the call list keeps only the one entry from the first call.
            StartApp.pointAppAt(RuntimeEnvironment.getApplication(), server.url() + "/elsewhere");
            assertEquals("404", IdCardOcrClient.postIdCard(IdCardOcrClient.serializeRequest(req), callback));
            assertEquals(1, calls.size());
        } finally {
            server.stop();
        }
    }
}
