/*
 * Response holding a single string, read from the encryptedString JSON key.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: GetEncryptedStringResponse
 */
public class GetEncryptedStringRsp extends BaseResponse {
    @SerializedName("encryptedString")
    public String encryptedString;
}
