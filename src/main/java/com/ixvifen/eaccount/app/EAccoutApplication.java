package com.ixvifen.eaccount.app;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.data.UserInfoStore;
import com.ixvifen.eaccount.task.TaskRunner;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.utils.crash.CrashHandler;

import app.upload.COSClient;
import app.upload.UploadConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application entry: holds the account services, the open screens and the background pools.
 */
public class EAccoutApplication extends Application {

    private static EAccoutApplication instance;

    /**
     * Set by login and routing code to skip the next wake-up authentication in BaseActivity.
     */
    public boolean isLogin;

    private final List<Activity> activities = new ArrayList<>();
    private ServiceRegistry serviceRegistry;
    private TaskRunner cmdThreadPool;
    private TaskRunner threadPool;
    private ThreadPoolExecutor threadPoolExecutor;
    private COSClient cosClient;
    private b.d.c.FaceIdClient faceIdClient;

    public EAccoutApplication() {
        // Set before anything can touch AppConfig or the stores.
        instance = this;
    }

    public static EAccoutApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserPrefs.init(this);
        cmdThreadPool = new TaskRunner("cmd", 4);
        threadPool = new TaskRunner("work", 4);
        threadPoolExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        serviceRegistry = new ServiceRegistry();
        serviceRegistry.init();
        CrashHandler.getInstance().init(this);
        com.orhanobut.logger.Logger.addLogAdapter(new DebugAwareHandler(this, new com.orhanobut.logger.FormatStrategy()));
    }

    public AccountInfo getAS() {
        return (AccountInfo) serviceRegistry.get("account_info");
    }

    public UserInfoStore getUS() {
        return (UserInfoStore) serviceRegistry.get("user_info");
    }

    public Object getAppInterface() {
        return serviceRegistry;
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every screen added so far and ends the process.
     */
    public void exit() {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public TaskRunner getCmdThreadPool() {
        return cmdThreadPool;
    }

    public TaskRunner getThreadPool() {
        return threadPool;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Signature for the cloud image services (OCR, face compare, object upload): the plain
     * "a=..&b=..&k=..&e=..&t=..&r=..&u=0&f=" string, HMAC-SHA1 signed with the secret key, the
     * digest followed by the plain string, Base64 encoded. Valid for 30 days.
     */
    public String getTencentKey() {
        String appId = "YOUR_TENCENT_APP_ID";
        String secretId = "YOUR_TENCENT_SECRET_ID";
        String secretKey = "YOUR_TENCENT_SECRET_KEY";
        String bucket = "YOUR_BUCKET";
        long now = System.currentTimeMillis() / 1000;
        String plain = "a=" + appId + "&b=" + bucket + "&k=" + secretId + "&e=" + (now + 30L * 24 * 3600)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&u=0&f=";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(plain.getBytes("UTF-8"));
            byte[] plainBytes = plain.getBytes("UTF-8");
            byte[] all = new byte[digest.length + plainBytes.length];
            System.arraycopy(digest, 0, all, 0, digest.length);
            System.arraycopy(plainBytes, 0, all, digest.length, plainBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Object storage client for the ID card images; built on first use, at the developer URL when
     * that is set.
     */
    public synchronized COSClient getTencentCOSClient() {
        if (cosClient == null) {
            String host = com.ixvifen.eaccount.e.HttpConnector.routeOutsideUrl("https://YOUR_COS_REGION.file.myqcloud.com");
            int scheme = host.indexOf("://") + 3;
            cosClient = new COSClient(this, "YOUR_TENCENT_APP_ID",
                    new UploadConfig(host.substring(0, scheme), host.substring(scheme)), null);
        }
        return cosClient;
    }

    /**
     * Live face verification client; built on first use.
     */
    public synchronized b.d.c.FaceIdClient getTencentFaceIdClient() {
        if (faceIdClient == null) {
            faceIdClient = new b.d.c.FaceIdClient(this, "YOUR_TENCENT_APP_ID");
        }
        return faceIdClient;
    }
}
