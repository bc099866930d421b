/*
 * Static entry points for voiceprint model work on one shared SpeakerVerifier: querying or
 * deleting a model, fetching the numeric password list, and opening the setup and result screens.
 * Each request method first stores its VoiceCallback in the static callback field, which
 * VoiceResultListener and PasswordListListener read when the SDK answers. As a result, a later
 * request replaces the callback of an earlier request that is still waiting. When offline, the
 * request methods call onFailure at once and send nothing.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.content.Context;
import android.content.Intent;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.NetworkUtils;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceAuthHelper
{

    // 全局监听
    private static SpeechListener resultListener = new VoiceResultListener();
    /**
     * These listeners are single static instances shared by all requests; they keep no state of
     * their own and report through callback.
     */
    private static SpeechListener passwordListListener = new PasswordListListener();
    // 密码类型，1为文本密码，3为数字密码
    static int pwdType = 3;

    // 设置密码回调
    static VoiceCallback callback;

    /**
     * Builds an 18-character id from random lowercase letters followed by the current time in
     * milliseconds. A 13-digit timestamp leaves 18 - 13 = 5 letters; a timestamp of 18 or more
     * digits is cut to its last 10 digits, with 8 letters in front. Each letter rounds a value
     * between 97 and 122, so it ranges from 'a' to 'z'.
     */
    public static String generateUniqueId()
    {
        StringBuffer uniqueId = new StringBuffer();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        int restLength = timeStamp.length() < 18 ? 18 - timeStamp.length() : 8;
        timeStamp = timeStamp.length() < 18 ? timeStamp
                : timeStamp.substring(timeStamp.length() - 10);
        for (int i = 0; i < restLength; i++)
        {
            char c = (char) (Math.round(Math.random() * (122 - 97) + 97));
            uniqueId.append(String.valueOf(c));
        }
        uniqueId.append(timeStamp);
        return uniqueId.toString();
    }

    /**
     * 获取或创建声纹识别对象
     */
    public static SpeakerVerifier getVerifier(Context context)
    {
        // Reuses the verifier the SDK already holds if there is one; otherwise it creates one with
        // a null second argument.
        return SpeakerVerifier.getVerifier() == null
                ? SpeakerVerifier.createVerifier(context, null) : SpeakerVerifier.getVerifier();
    }



    /**
     * 查询声纹密码
     */
    public static void queryVoicePassword(Context context, String authId, VoiceCallback callback)
    {
        // The callback is stored even when offline, replacing whichever one an earlier request
        // left there.
        VoiceAuthHelper.callback = callback;
        if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance()))
        {
            if (callback != null)
            {
                callback.onFailure("网络不可用");
            }
            return;
        }
        sendVoiceRequest(context, "que", authId, resultListener);
    }

    /**
     * 获取声纹密码列表
     */
    public static void fetchPasswordList(Context context, VoiceCallback callback)
    {
        VoiceAuthHelper.callback = callback;
        if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance()))
        {
            if (callback != null)
            {
                callback.onFailure("网络不可用");
            }
            return;
        }
        SpeakerVerifier mVerifier = getVerifier(context);
        // Cancels whatever the shared verifier is doing before the password-list request is
        // configured and sent.
        mVerifier.cancel();
        mVerifier.setParameter("params", null);
        if (pwdType == 3)
        {
            mVerifier.setParameter("rgn", "3");
        }
        mVerifier.setParameter("pwdt", "" + pwdType);
        // The reply arrives in PasswordListListener, which reports through the callback stored
        // above.
        mVerifier.getPasswordList(passwordListListener);
    }


    /**
     * 打开声纹录制结果展示页面
     */
    public static void openVoiceResult(Context context)
    {
        Intent intent = new Intent(context, ShowVoiceResultActivity.class);
        context.startActivity(intent);
    }


    /**
     * 删除声纹密码
     */
    public static void deleteVoicePassword(Context context, String authId, VoiceCallback callback)
    {
        VoiceAuthHelper.callback = callback;
        if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance()))
        {
            if (callback != null)
            {
                callback.onFailure("网络不可用");
            }
            return;
        }
        sendVoiceRequest(context, "del", authId, resultListener);
    }

    /**
     * Shared by query and delete: cmd is que or del, and VoiceResultListener matches it against
     * the cmd field of the reply.
     */
    private static void sendVoiceRequest(Context mContext, String cmd, String authId,
                                         SpeechListener resultListener)
    {
        SpeakerVerifier mVerifier = getVerifier(mContext);
        mVerifier.setParameter("params", null);
        // 设置密码类型：1：文本密码，3：数字密码
        mVerifier.setParameter("pwdt", "" + pwdType);
        mVerifier.sendRequest(cmd, authId, resultListener);
    }

    /**
     * 打开声纹录制页面
     */
    public static void openSetUpVoice(Context context, String mNumPwd)
    {
        Intent intent = new Intent(context, SetUpVoiceActivity.class);
        intent.putExtra("mNumPwd", mNumPwd);
        context.startActivity(intent);
    }

    /**
     * 打开声纹录制页面，并携带认证会话
     */
    public static void openSetUpVoiceWithSession(Context context, String mNumPwd,
                                                 String authSession)
    {
        Intent intent = new Intent(context, SetUpVoiceActivity.class);
        intent.putExtra("mNumPwd", mNumPwd);
        intent.putExtra("auth_session", authSession);
        context.startActivity(intent);
    }

    public interface VoiceCallback
    {

        void onSuccess(String password);

        void onFailure(String msg);

        void onError(int code, String msg);
    }

    /**
     * 读取指定文件的字节内容，失败时返回 null
     */
    public static byte[] readFileBytes(String filePath)
    {
        // Reads the file in 1024-byte chunks until read returns -1. A failure to open or read
        // prints the stack trace and returns null, so callers must check for null. An empty file
        // gives an empty array rather than null.
        try (FileInputStream fis = new FileInputStream(filePath))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = fis.read(buffer)) != -1)
            {
                bos.write(buffer, 0, readLen);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
