/*
 * Runs one ID card recognition on a worker thread. It checks connectivity, posts the serialized
 * request through IdCardOcrClient.postIdCard, and turns any result other than "0" into onError.
 */
package com.WelvaTo;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.task.TaskRunner;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.utils.NetworkUtils;

/**
 * 用于处理身份证自动分析的后台任务
 */
final class IdCardRecognizeTask implements TaskRunner.Task<Void> {

    final BaseRequest request;
    final ResponseCallback callback;

    IdCardRecognizeTask(BaseRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public Void execute(TaskRunner.TaskContext context) {
        //提交一个身份证进行分析
        int repeatNum = 1;
        String requestBody = IdCardOcrClient.serializeRequest(request);
        if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance())) {
            if (callback != null)
                callback.onError("-1000", "网络不可用");
            return null;
        }
        String postResult = "0";
        for (int i = 0; i < repeatNum; i++) {
            postResult = IdCardOcrClient.postIdCard(requestBody, callback);
            if (postResult.equals("0"))
                break;
        }

        // A "0" result means postIdCard has already called the callback. Any other code, such as
        // "404", is reported here with the same message.
        if (callback != null && !postResult.equals("0"))
            callback.onError(postResult, "识别失败");


        return null;
    }
}
