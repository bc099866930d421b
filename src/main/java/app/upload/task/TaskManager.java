/*
 * Owns the shared HTTP client and executors and runs each upload request as a task, blocking until
 * it completes. runPostTask and runGetTask wrap the request and its SliceUploadResult in a
 * RequestHandler, build a PostTask or GetTask and track it in activeTasks. They attach a
 * TaskListener that removes the task again on success or failure, then submit it to taskExecutor
 * and wait on its Future. Failures while waiting are logged and reported as a null result. The
 * constructor also creates the credential provider and initialises the network monitor singleton.
 */
package app.upload.task;

import android.content.Context;

import app.upload.model.CosResult;
import app.upload.model.FileUploadRequest;
import app.upload.model.SliceUploadResult;
import app.upload.network.NetworkMonitor;
import app.upload.network.RequestHandler;
import app.upload.task.callback.TaskCallback;
import app.upload.task.credential.CredentialProvider;

import app.upload.UploadConfig;
import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class TaskManager {
    protected UploadConfig requestConfig;
    protected OkHttpClient httpClient;
    protected Context context;
    protected ExecutorService primaryExecutor;
    protected ExecutorService backupExecutor;
    protected List<UploadTask> waitingTasks;
    protected List<UploadTask> activeTasks;
    protected List<UploadTask> completedTasks;
    /**
     * Default only; the constructor overwrites it from the configuration before any pool is sized.
     */
    protected int threadCount = 3;
    protected ExecutorService taskExecutor;
    protected CredentialProvider credentialProvider;

    public TaskManager(Context context, UploadConfig config, String secretsFile) {
        this.threadCount = config.getThreadCount();
        this.primaryExecutor = Executors.newFixedThreadPool(this.threadCount);
        this.taskExecutor = Executors.newFixedThreadPool(this.threadCount);
        this.backupExecutor = Executors.newFixedThreadPool(this.threadCount);
        // Synchronized wrappers, because callers add tasks while the listener removes them from
        // worker threads; iteration still needs the explicit lock taken in removeTask.
        this.waitingTasks = Collections.synchronizedList(new LinkedList<>());
        this.activeTasks = Collections.synchronizedList(new LinkedList<>());
        this.completedTasks = Collections.synchronizedList(new LinkedList<UploadTask>());
        requestConfig = config;
        this.context = context;


        // Redirects, the client's own connection retries and the response cache are all off, so a
        // failed connection is not silently retried by the client.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().followRedirects(false)
                .followSslRedirects(false)
                .retryOnConnectionFailure(false)
                .cache(null)
                .hostnameVerifier(new MyQcloudHostnameVerifier(this));

        /*** set okhttpclient params **/
        Dispatcher dispatcher = new Dispatcher();
        // The per-host limit equals the overall limit, so all concurrent requests may go to one
        // host.
        dispatcher.setMaxRequests(config.getMaxRequests());
        dispatcher.setMaxRequestsPerHost(config.getMaxRequests());

        // The connect timeout and the shared read/write timeout are in milliseconds.
        httpBuilder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher);
        // Create okhttpclient
        this.httpClient = httpBuilder.build();
        this.credentialProvider = new CredentialProvider(context, secretsFile);
        // Runs after the client is built; constructing another TaskManager leaves the first
        // monitor in place.
        NetworkMonitor.init(context);
    }

    public CosResult runPostTask(FileUploadRequest request, SliceUploadResult response) {
        CosResult result = null;
        UploadTask task = new PostTask(new RequestHandler(request, response, requestConfig), httpClient);
        // The task is added before submission, so the listener can find and remove it however fast
        // it finishes.
        activeTasks.add(task);
        // The listener is attached after the task's constructor has already set WAITING, so that
        // first state change reaches no callback.
        task.setListener(new TaskListener(activeTasks, task));
        Future<CosResult> future = taskExecutor.submit(task);
        task.setFuture(future);
        // Blocks the caller until the task returns; interruption, an exception thrown inside
        // call() or cancellation all leave result null.
        try {
            result = future.get();
        } catch (InterruptedException e) {
            Logger.d("%s: %s %s", "TaskManager", "InterruptedException", e);
        } catch (ExecutionException e) {
            Logger.d("%s: %s %s", "TaskManager", "ExecutionException", e);
        } catch (CancellationException cancellationException) {
            Logger.d("%s: %s %s", "TaskManager", "cancellationException", cancellationException);
        }
        return result;
    }

    public CosResult runGetTask(FileUploadRequest request, SliceUploadResult response) {
        CosResult result = null;
        // Same flow as runPostTask, but with a GetTask.
        UploadTask task = new GetTask(new RequestHandler(request, response, requestConfig), httpClient);
        activeTasks.add(task);
        task.setListener(new TaskListener(activeTasks, task));
        Future<CosResult> future = taskExecutor.submit(task);
        task.setFuture(future);
        try {
            result = future.get();
        } catch (InterruptedException e) {
            Logger.d("%s: %s %s", "TaskManager", "InterruptedException", e);
        } catch (ExecutionException e) {
            Logger.d("%s: %s %s", "TaskManager", "ExecutionException", e);
        } catch (CancellationException cancellationException) {
            Logger.d("%s: %s %s", "TaskManager", "cancellationException", cancellationException);
        }
        return result;
    }

    /**
     * Locks the list by hand because iterating a synchronized list is not atomic. Only the first
     * task whose request id matches is removed, and the loop then stops.
     */
    private static void removeTask(List<UploadTask> taskList, UploadTask task) {
        synchronized (taskList) {
            Iterator<UploadTask> iterator = taskList.iterator();
            while (iterator.hasNext()) {
                UploadTask t = iterator.next();
                if (t.getHandler().getRequest().getRequestId() == task.getHandler().getRequest().getRequestId()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Links a task's state changes to list bookkeeping. Success and failure remove the task from
     * the list it was given, and cancellation arrives here as a failure. Every other state is only
     * logged.
     */
    protected static class TaskListener implements TaskCallback {
        private List<UploadTask> taskList;
        private UploadTask task;

        public TaskListener(List<UploadTask> taskList, UploadTask task) {
            this.taskList = taskList;
            this.task = task;
        }

        @Override
        public void onFailed() {
            TaskManager.removeTask(taskList, task);
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.FAILED.getDescription());
        }

        @Override
        public void onResume() {
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.RESUME.getDescription());
        }

        @Override
        public void onSending() {
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.SENDING.getDescription());
        }

        @Override
        public void onRetry() {
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.RETRY.getDescription());
        }

        @Override
        public void onFinish() {
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.FINISH.getDescription());
        }

        @Override
        public void onPause() {
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.PAUSE.getDescription());
        }

        @Override
        public void onSuccess() {
            TaskManager.removeTask(taskList, task);
            Logger.d("%s: %s", "TaskManager", "task is " + TaskState.SUCCEED.getDescription());
        }
    }

}
