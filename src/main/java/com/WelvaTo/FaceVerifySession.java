package com.WelvaTo;

/**
 * 人脸核身会话，出错时记录最后一次错误信息
 */

public class FaceVerifySession {

    b.d.c.f.FaceVerifyRequest request;
    b.d.c.FaceIdClient client;
    String lastError;

    public FaceVerifySession(b.d.c.FaceIdClient client, String bucket, String validateData, String videoPath, String imagePath, boolean compareFlag, String sessionId, String sign) {

        request = new b.d.c.f.FaceVerifyRequest(bucket, validateData, videoPath, imagePath, compareFlag,sessionId);

        // The signature is set once here, so every recognize call sends the same request.
        request.setSign(sign);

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
