/*
 * Builds the upload HTTP call and runs it with retries. doPost assembles a multipart form holding
 * op, an optional insertOnly and the file part named by the handler's source type. doGet sends no
 * body. Both pass the request's secretId to send as the Authorization header. send loops until a
 * reply is parsed, an error is not retried, or canceled is set, reporting each step through
 * updateState and returning the handler's result object.
 */
package app.upload.task;

import app.upload.constants.UploadErrorCode;
import app.upload.model.CosResult;
import app.upload.model.FileUploadRequest;
import app.upload.network.RequestHandler;
import app.upload.network.ResponseHandler;
import app.upload.network.RetryPolicy;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the request's file as a multipart form (op=upload) to the request URL and parses the
 * reply into the handler's result. Socket errors are retried as RetryPolicy allows.
 */
public class PostTask extends UploadTask {

    public PostTask(RequestHandler handler, OkHttpClient httpClient) {
        super(handler, httpClient);
    }

    @Override
    protected CosResult doPost() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("op", "upload");
        String insertOnly = null;
        String authorization = null;
        // Only FileUploadRequest carries insertOnly and a secret id; any other request type sends
        // neither the form field nor the header.
        if (handler.getRequest() instanceof FileUploadRequest) {
            FileUploadRequest request = (FileUploadRequest) handler.getRequest();
            insertOnly = request.getInsertOnly();
            authorization = request.getSecretId();
        }
        if (insertOnly != null) {
            body.addFormDataPart("insertOnly", insertOnly);
        }
        File file = handler.getFile();
        // With no file the form holds only op, plus insertOnly if set, and it is still sent.
        if (file != null) {
            body.addFormDataPart(handler.getSourceType(), handler.getSourceName(),
                    RequestBody.create(MediaType.parse(handler.getMimeType()), file));
        }
        return send("POST", body.build(), authorization);
    }

    @Override
    protected CosResult doGet() {
        String authorization = null;
        if (handler.getRequest() instanceof FileUploadRequest) {
            authorization = ((FileUploadRequest) handler.getRequest()).getSecretId();
        }
        // A GET must not carry a body in OkHttp, so null is passed as the body to
        // Request.Builder.method.
        return send("GET", null, authorization);
    }

    protected CosResult send(String method, RequestBody body, String authorization) {
        // This is the handler's result, filled in place and returned on every exit from the loop.
        CosResult result = handler.getResult();
        updateState(TaskState.SENDING);
        // canceled is read only at the top of each attempt, so this loop itself never interrupts a
        // call that is already running.
        while (!canceled) {
            try {
                // The request is rebuilt on every attempt while the same body is reused; a
                // file-backed body can be written again.
                Request.Builder builder = new Request.Builder().url(handler.getRequestUrl()).method(method, body);
                if (authorization != null) {
                    builder.header("Authorization", authorization);
                }
                // The running call is kept in the httpCall field so that code outside this loop
                // can reach it.
                httpCall = httpClient.newCall(builder.build());
                Response response = httpCall.execute();
                try {
                    // Closing in finally releases the connection even if parsing throws. A parse
                    // exception then goes through the retry check just like a network error.
                    ResponseHandler.handle(response, result);
                } finally {
                    response.close();
                }
                // A reply with a nonzero code counts as FAILED but is not retried; only thrown
                // exceptions reach RetryPolicy.
                updateState(result.code == 0 ? TaskState.SUCCEED : TaskState.FAILED);
                return result;
            } catch (Exception e) {
                // attemptCount grows only when a retry is taken, so the loop ends once the policy
                // refuses.
                if (RetryPolicy.shouldRetry(attemptCount, maxRetries, e)) {
                    attemptCount++;
                    updateState(TaskState.RETRY);
                    continue;
                }
                // result can be null here. In that case the failure shows only as state FAILED and
                // a null return, which COSClient turns into the OTHER code.
                if (result != null) {
                    result.code = UploadErrorCode.OTHER.getCode();
                    result.message = e.toString();
                }
                updateState(TaskState.FAILED);
                return result;
            }
        }
        // Reached only when canceled was already set before an attempt started; result is returned
        // as it stands and may be unfilled.
        updateState(TaskState.CANCEL);
        return result;
    }
}
