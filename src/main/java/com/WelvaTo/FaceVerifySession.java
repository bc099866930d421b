package com.WelvaTo;

/**
 * 人脸核身会话，出错时记录最后一次错误信息
 */

public class FaceVerifySession {

    b.d.c.f.c_2 request;
    b.d.c.b_2 client;
    String lastError;

    public FaceVerifySession(b.d.c.b_2 client, String bucket, String validateData, String videoPath, String imagePath, boolean compareFlag, String sessionId, String sign) {

        request = new b.d.c.f.c_2(bucket, validateData, videoPath, imagePath, compareFlag,sessionId);

        // The signature is set once here, so every recognize call sends the same request.
        request.a(sign);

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
