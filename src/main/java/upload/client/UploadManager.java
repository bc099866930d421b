/*
 * Keeps a map of upload tasks by id and runs them with one shared OkHttp client and a fixed thread
 * pool, both sized by NetConfig's thread count. submit records a task and then hands it the
 * executor, client and a shared listener. That listener removes the task from the map when it
 * succeeds or fails, and submit removes it itself if building the request throws. The client takes
 * its timeouts from NetConfig and has redirects, retries on connection failure and caching turned
 * off.
 */
package upload.client;

import android.content.Context;

import upload.task.UploadTask;
import app.live.detect.config.NetConfig;
import app.live.detect.exception.ClientException;
import app.live.detect.log.LogUtils;
import app.live.detect.model.BaseResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Java请使用UploadManager类来管理整个请求的所有任务，目前可以支持同时发送多个请求；
 * 多余的请求默认等待；
 *
 */
public final class UploadManager {
    private static final Logger LOG = LoggerFactory.getLogger(UploadManager.class);

    private final String appId;

    private final Context context;

    private OkHttpClient client;

    final Map<String, UploadTask> tasks;

    private final ExecutorService executor;

    private final int threadCount;

    public UploadManager(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // threadCount must be set before buildClient and the pool are created, since both read it.
        this.threadCount = NetConfig.getThreadCount();
        this.client = buildClient();
        this.executor = Executors.newFixedThreadPool(threadCount);
        this.tasks = new HashMap<>();
        this.listener = createListener();
    }

    private final UploadListener<UploadTask> listener;

    private UploadListener<UploadTask> createListener() {
        return new TaskRemover(this);
    }

    private OkHttpClient buildClient() {
        // The null check returns an existing client on later calls; during construction client is
        // still null, so a new one is always built here.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .retryOnConnectionFailure(false)
                    .cache(null)
                    .hostnameVerifier(new CloudHostnameVerifier(this));

            Dispatcher dispatcher = new Dispatcher();
            // The dispatcher caps concurrent calls at the same count as the pool's threads.
            dispatcher.setMaxRequests(threadCount);

            builder.connectTimeout(NetConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(NetConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(NetConfig.getWriteTimeout(), TimeUnit.MILLISECONDS)
                    .dispatcher(dispatcher);

            client = builder.build();
        }
        return client;
    }

    /**
     * 提交一个异步上传任务
     *
     * @param task 上传任务
     * @return 请求结果，任务已存在时返回 null
     * @throws ClientException
     */
    public BaseResult submit(UploadTask task) throws ClientException {
        // A duplicate id returns null instead of throwing, and the earlier task stays in the map
        // untouched.
        if (tasks.containsKey(task.getTaskId())) {
            LogUtils.warn(LOG, "the task has exist.");
            return null;
        }
        tasks.put(task.getTaskId(), task);
        LogUtils.debug(LOG, "a task has been submit, task id = {}", task.getTaskId());
        try {
            return task.execute(executor, client, listener);
        } catch (ClientException e) {
            // No request was built, so no completion callback will remove the task.
            tasks.remove(task.getTaskId());
            throw e;
        }
    }
}
