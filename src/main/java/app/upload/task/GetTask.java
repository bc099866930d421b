package app.upload.task;

import app.upload.network.RequestHandler;

import okhttp3.OkHttpClient;

/**
 * Same sending as PostTask; the request's method picks doGet or doPost.
 */
public class GetTask extends PostTask {

    public GetTask(RequestHandler handler, OkHttpClient httpClient) {
        super(handler, httpClient);
    }
}
