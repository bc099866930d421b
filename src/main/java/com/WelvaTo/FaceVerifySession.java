package com.WelvaTo;

/**
 * 身份证识别会话，出错时记录最后一次错误信息
 */

public class IdCardAuthSession {

    b.d.c.f.c_2 request;
    b.d.c.b_2 client;
    String lastError;

    public IdCardAuthSession(b.d.c.b_2 client, String authConfigUrl, String frontPic, String backPic, String cosPath, boolean isEnterprise, String kycType, String nonce) {

        request = new b.d.c.f.c_2(authConfigUrl, frontPic, backPic, cosPath, isEnterprise,kycType);

        // The nonce is set once here, so every recognize call sends the same request.
        request.a(nonce);

        this.client = client;

        lastError = "";
    }

    /**
     * Returns null when client.a throws either caught type, and lastError then holds its text. A
     * later success does not reset lastError.
     */
    public b.d.c.f.d_2 recognize() {
        b.d.c.f.d_2 result = null;

        try {
            result = client.a(request);
        } catch (b.d.c.d.a_2 e) {

            e.printStackTrace();

            lastError = e.toString();
            b.c.a.f.a(lastError);
        } catch (b.d.c.d.c_2 e) {

            e.printStackTrace();

            lastError = e.toString();
            b.c.a.f.a(lastError);
        }

        return result;
    }
}
