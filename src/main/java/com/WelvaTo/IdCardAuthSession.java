package com.WelvaTo;

/**
 * 身份证识别会话，出错时记录最后一次错误信息
 */

public class IdCardAuthSession {

    b.d.c.f.FaceVerifyRequest request;
    b.d.c.FaceIdClient client;
    String lastError;

    public IdCardAuthSession(b.d.c.FaceIdClient client, String authConfigUrl, String frontPic, String backPic, String cosPath, boolean isEnterprise, String kycType, String nonce) {

        request = new b.d.c.f.FaceVerifyRequest(authConfigUrl, frontPic, backPic, cosPath, isEnterprise,kycType);

        // The nonce is set once here, so every recognize call sends the same request.
        request.setSign(nonce);

        this.client = client;

        lastError = "";
    }

    /**
     * Returns null when client.verify throws either caught type, and lastError then holds its text. A
     * later success does not reset lastError.
     */
    public b.d.c.f.FaceVerifyResult recognize() {
        b.d.c.f.FaceVerifyResult result = null;

        try {
            result = client.verify(request);
        } catch (b.d.c.d.ClientException e) {

            e.printStackTrace();

            lastError = e.toString();
            com.orhanobut.logger.Logger.d(lastError);
        } catch (b.d.c.d.ServiceException e) {

            e.printStackTrace();

            lastError = e.toString();
            com.orhanobut.logger.Logger.d(lastError);
        }

        return result;
    }
}
