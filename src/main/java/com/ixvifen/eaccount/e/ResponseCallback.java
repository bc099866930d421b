/*
 * Receives either a decoded BaseResponse with a prefix string, or an error code and message.
 */
package com.ixvifen.eaccount.e;

import com.ixvifen.eaccount.proto.BaseResponse;

public interface ResponseCallback
{
    public void onResponse(BaseResponse response, String prefix);

    public void onError(String code, String message);
}
