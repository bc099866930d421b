// Stand-in for the cloud face-verify client b.d.c.FaceIdClient (lip-reading live check); it sends through the SDK internals in upload/* and app/garrador/*.
package b.d.c;

import android.content.Context;

import app.garrador.network.convert.GarraDorResponseParser;
import app.live.detect.exception.ClientException;
import app.live.detect.exception.TaskException;
import app.live.detect.model.BaseResult;
import app.live.detect.model.GarraDorInput;
import app.live.detect.model.GarraDorResult;
import upload.client.UploadManager;
import upload.task.VideoUploadTask;

public class FaceIdClient {
    private final String appId;
    private final UploadManager uploadManager;

    public FaceIdClient(Context context, String appId) {
        this.appId = appId;
        this.uploadManager = new UploadManager(context, appId);
    }

    /**
     * Uploads the request's video (and photo) and returns the service's verdict. Blocks until the
     * reply arrives, so it runs off the main thread.
     */
    public b.d.c.f.FaceVerifyResult verify(b.d.c.f.FaceVerifyRequest request) throws b.d.c.d.ClientException, b.d.c.d.ServiceException {
        GarraDorInput input = new GarraDorInput(request.getBucket(), request.getValidateData(),
                request.getVideoPath(), request.getImagePath(), request.getCompareFlag() ? 1 : 0,
                request.getSessionId(), request.getSign());
        BaseResult result;
        try {
            result = uploadManager.submit(new VideoUploadTask(appId, input, new GarraDorResponseParser()));
        } catch (ClientException e) {
            throw new b.d.c.d.ClientException(e.getMessage());
        } catch (TaskException e) {
            throw new b.d.c.d.ServiceException(e.getCode(), e.getMessage());
        }
        if (!(result instanceof GarraDorResult)) {
            throw new b.d.c.d.ServiceException(-1, "no result");
        }
        return new b.d.c.f.FaceVerifyResult((GarraDorResult) result);
    }
}
