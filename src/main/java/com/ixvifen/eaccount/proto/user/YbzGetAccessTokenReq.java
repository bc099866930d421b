/*
 * Request body for the partner platform's access-token call; Gson serializes its fields under the
 * annotated keys. SHA1 hashes text encoded as UTF-8 and renders the digest as 40 lower-case hex
 * characters.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;

/**
 * Access-token request to the partner platform (base URL 4). sign is SHA1(clientId +
 * clientSecret + tenantId + timestamp) as lower-case hex.
 */
public class YbzGetAccessTokenReq extends BaseRequest {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String TENTANTID = "YOUR_TENANT_ID";

    @SerializedName("clientId")
    public String clientId;
    @SerializedName("tenantId")
    public String tenantId;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("sign")
    public String sign;

    public static String SHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes negative bytes print as two hex digits, so -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string instead of throwing.
            return "";
        }
    }
}
