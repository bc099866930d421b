/*
 * Runs an in-app voiceprint check. On creation it reads the auth type from the intent and the
 * user's voice model id from the application, gets the shared SpeakerVerifier, and shows an
 * 8-character password as one list cell per character. Tapping the record button checks the
 * microphone permission, then starts a verify session in which that password is read back under
 * the auth id; tapping again cancels the session and draws a fresh password. Verify results go to
 * the listener built in the constructor, and postAuthEvent turns a result into a QrResult on
 * EventBus for the current auth type.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.SplashActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.LinearDividerDecoration;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.NetworkUtils;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.VerifierListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InAppAuthVoiceActivity extends BaseActivity implements View.OnClickListener
{

    // 授权结果请求码
    private final int requestCode = 12;
    // 密码类型
    private int pwdType = 3;
    // 验证实例
    private SpeakerVerifier speakerVerifier;
    // 监听器
    private VerifierListener verifierListener;
    // 标识 id ，用于唯一标识一个用户
    private String authId = "";
    // 录制声纹密码
    private String passwordText = "";
    // 是否未录制
    private boolean readyToRecord = true;
    // 列表
    private RecyclerView recyclerView;
    /**
     * Shows passwordChars, but setItems copies the list, so later changes to passwordChars reach
     * the screen only through another setItems call.
     */
    private PasswordAdapter passwordAdapter;
    /**
     * One-character strings taken from passwordText, in order, rebuilt each time a new password is
     * drawn.
     */
    private List<String> passwordChars = new ArrayList<String>();
    // 录制按钮
    private ImageView recordButton;
    /**
     * Its background tracks recording volume through updateVolumeIcon and is cleared whenever the
     * value is 0.
     */
    private ImageView volumeIcon;
    /**
     * Hidden while a verify session runs and shown again when the user cancels that session.
     */
    ImageView recordHintIcon;

    // 纯文字
    TextView statusText;

    /**
     * Read from the auth_type intent extra, 0 when absent; it picks the QrResult codes in
     * postAuthEvent and whether onStop closes the screen.
     */
    private int authType;

    /**
     * Read in onStop: when true, SplashActivity is left open for auth type 30001.
     */
    boolean verified;

    public InAppAuthVoiceActivity()
    {
        // Built once per activity and passed to every startListening call, so results from each
        // session reach the same listener object.
        verifierListener = new InAppAuthVerifierListener(this);
    }

    private void initViews()
    {
        setContentView(R.layout.activity_auth_voice, true, true, false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout puts the password characters in a single row with a divider
        // decoration between cells.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        LinearDividerDecoration decoration = new LinearDividerDecoration(this, LinearLayoutManager.HORIZONTAL, R.color.divider, 9);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        passwordAdapter = new PasswordAdapter(this);
        recyclerView.setAdapter(passwordAdapter);
        passwordAdapter.notifyDataSetChanged();
        statusText = findViewById(R.id.status_text);

        setTitleText("声纹验证");
        hideLeftBtn();
        setRightText("取消");
        // The left button is hidden, so the right-side cancel text is the exit offered in the
        // title bar.
        setRightBtnListener(new CancelAuthClickListener(this));
        recordButton = findViewById(R.id.voice_iv_set);
        volumeIcon = findViewById(R.id.voice_iv_set_volume);
        recordHintIcon = findViewById(R.id.voice_iv_set_hint);
    }


    /**
     * 申请录制权限
     */
    private void requestRecordPermission()
    {
        // Android 6.0开始的动态权限，这里进行版本判断
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(InAppAuthVoiceActivity.this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(InAppAuthVoiceActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        1);
            }
        }
    }

    /**
     * 重置录制状态
     */
    final void resetRecording()
    {
        // Returns the button to its start state, clears the volume icon and draws a new password,
        // so each cancel makes the user read a different password.
        readyToRecord = true;
        recordButton.setBackground(getResources().getDrawable(R.drawable.voice_start_set));
        updateVolumeIcon(0);
        passwordText = "";
        passwordChars.clear();
        getVerifierPw();
    }


    /**
     * 显示录音权限被拒绝的提示弹框
     */
    private void showPermissionDeniedDialog()
    {
        new AlertDialog.Builder(this).setTitle("您已拒绝了录音权限")
                .setMessage("请前往该应用的具体设置页面开启录音权限")
                .setPositiveButton("知道了", new InAppAuthVoiceDismissListener(this))
                .show();
    }

    /**
     * 开始录音，正在录音时则取消录音
     */
    private void startRecord()
    {
        // When offline, only a toast is shown and readyToRecord keeps its value, so the next tap
        // tries the same action again.
        if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance()))
        {
            showToast("网络不可用");
            return;
        }
        statusText.setText("");
        // readyToRecord turns one button into a toggle: true starts a session and sets it to
        // false, while false cancels the session and resets.
        if (readyToRecord)
        {
            readyToRecord = false;
            recordButton.setBackground(getResources().getDrawable(R.drawable.voice_cancel_set));
            recordHintIcon.setVisibility(View.GONE);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 设置参数
            speakerVerifier.setParameter("params", null);
            // 验证音频保存路径
            speakerVerifier.setParameter("isv_audio_path",
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/verify.pcm");
            // 设置当前请求为验证
            speakerVerifier.setParameter("sst", "verify");
            // The session must check the password currently on screen, which is the string the
            // list was built from.
            speakerVerifier.setParameter("ptxt", passwordText);// 设置声纹锁密码
            speakerVerifier.setParameter("auth_id", authId); // 特征id，用于标识这段音频和用户
            speakerVerifier.setParameter("pwdt", "" + pwdType); // 设置密码类型
            // readyToRecord stays false from here until a cancel, onPause or another caller of
            // resetRecording sets it back.
            speakerVerifier.startListening(verifierListener);

        }
        else
        {
            recordHintIcon.setVisibility(View.VISIBLE);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The running session is stopped and cancelled before resetRecording draws a new
            // password for the next attempt.
            speakerVerifier.stopListening();
            speakerVerifier.cancel();
            resetRecording();
        }
    }


    /**
     * 获取声纹密码
     */
    public void getVerifierPw()
    {
        // Each character becomes its own entry, so the list always has exactly as many cells as
        // the password has characters, 8 here.
        passwordText = speakerVerifier.generatePassword(8);
        passwordChars.clear();
        char[] chars = passwordText.toCharArray();
        for (int i = 0; i < chars.length; i++)
            passwordChars.add(chars[i] + "");
        passwordAdapter.setItems(passwordChars);
    }

    @Override
    public void onClick(View v)
    {
        // Only the record button is handled, and its click goes through the permission check
        // before any recording starts.
        switch (v.getId())
        {
            case R.id.voice_iv_set:
                checkRecordPermission(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        requestRecordPermission();
        authType = getIntent().getIntExtra("auth_type", 0);
        // This model id is sent as auth_id on every verify session started by startRecord.
        authId = EAccoutApplication.getInstance().getUS().getVoiceModelId();
        com.orhanobut.logger.Logger.d("mAuthId: " + authId);
        // The verifier must exist before loadPasswordList calls generatePassword, and initViews
        // must create passwordAdapter before that list is filled.
        speakerVerifier = VoiceAuthHelper.getVerifier(this);
        initViews();
        loadPasswordList();
        bindListeners();
    }


    @Override
    protected void onDestroy()
    {
        if (null != speakerVerifier)
        {
            // Stops a running session before destroy releases the verifier.
            if (speakerVerifier.isListening())
            {
                speakerVerifier.stopListening();
            }
            speakerVerifier.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Any session is cancelled when the screen leaves the foreground, and a new password is
        // drawn, so on return the user sees the start button and a fresh password.
        if (null != speakerVerifier)
        {
            if (speakerVerifier.isListening())
            {
                speakerVerifier.stopListening();
            }
            speakerVerifier.cancel();
            readyToRecord = true;
            recordButton.setBackground(getResources().getDrawable(R.drawable.voice_start_set));
            updateVolumeIcon(0);
            passwordText = "";
            passwordChars.clear();
            resetRecording();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // 录制权限
        if (requestCode == this.requestCode)
        {
            // 授权成功再录音
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // A grant from the system dialog starts recording at once, so the user does not
                // need to tap again.
                showToast("已成功授权");
                startRecord();
            }
            else
            {
                // A denial, or an empty result array, shows the dialog that points the user to the
                // app's settings page.
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // For auth type 30001, the screen closes as soon as it stops being visible. Unless
        // verified is set, SplashActivity is closed too when an instance exists.
        if (authType == 30001)
        {
            finish();
            // 如果不是首页开始的登录 则结束首页
            if (!verified)
            {
                Activity instance = SplashActivity.instance;
                if (instance != null)
                {
                    instance.finish();
                }
            }
        }
    }

    private void bindListeners()
    {
        recordButton.setOnClickListener(this);
    }

    private void loadPasswordList()
    {
        // Same steps as getVerifierPw; it runs once in onCreate, after initViews has created the
        // adapter.
        passwordText = speakerVerifier.generatePassword(8);
        passwordChars.clear();
        char[] chars = passwordText.toCharArray();
        for (int i = 0; i < chars.length; i++)
            passwordChars.add(chars[i] + "");
        passwordAdapter.setItems(passwordChars);
    }


    /**
     * 校验录音权限
     */
    private void checkRecordPermission(final Activity context)
    {
        // With permission already granted, recording starts directly; otherwise a rationale dialog
        // appears if the user refused before, and if not, the system request is sent with
        // requestCode so that onRequestPermissionsResult handles the answer.
        int permissionCode = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (permissionCode != PackageManager.PERMISSION_GRANTED)
        {
            // 如果之前曾拒绝过，显示提示
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.RECORD_AUDIO))
            {
                // 声明提示对话框
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(context);
                twoButtonDialog.setMessage("需要使用麦克风采集音频信息");
                twoButtonDialog.setNegativeButton("进行授权", new RecordPermissionClickListener(this, context));
                twoButtonDialog.setPositiveButton("算了吧", new CancelPermissionClickListener(this));
                twoButtonDialog.applyContent();
            }
            else
            {
                // 第一次申请
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            }
        }
        else
        {
            startRecord();
        }
    }

    /**
     * 更新音量
     */
    final void updateVolumeIcon(int value)
    {
        // Maps the volume to a drawable in steps of 3: 0 clears it, 1–3 uses volume_0, 4–6
        // volume_2 and so on up to 25–27 volume_9, and above 27 uses volume_1. For example, 7
        // falls in 7–9 and shows volume_3. Negative values match no branch and leave the icon as
        // it was.
        if (value == 0)
        {
            volumeIcon.setBackground(null);
        }
        else if (value > 0 && value <= 3)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_0));
        }
        else if (value > 3 && value <= 6)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_2));
        }
        else if (value > 6 && value <= 9)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_3));
        }
        else if (value > 9 && value <= 12)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_4));
        }
        else if (value > 12 && value <= 15)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_5));
        }
        else if (value > 15 && value <= 18)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_6));
        }
        else if (value > 18 && value <= 21)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_7));
        }
        else if (value > 21 && value <= 24)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_8));
        }
        else if (value > 24 && value <= 27)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_9));
        }
        else if (value > 27)
        {
            volumeIcon.setBackground(getResources().getDrawable(R.drawable.voice_recorde_volume_1));
        }
    }

    @Override
    protected void processMessage(Message msg)
    {
        switch (msg.what)
        {

        }
    }


    /**
     * 回传授权结果
     */
    void postAuthEvent(boolean result)
    {
        com.orhanobut.logger.Logger.d("发送消息：" + result);
        // Each of the five auth types has one success code and one failure code; for example,
        // 20001 posts 20008 on success and 20009 on failure. Any other auth type, including the
        // default 0, posts nothing.
        if (result)
        {
            switch (authType)
            {
                case 10001:
                    EventBus.getDefault().post(new QrResult(10010));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20008));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30008));
                    break;
                case 40001:
                    EventBus.getDefault().post(new QrResult(40008));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50008));
                    break;
            }
        }
        else
        {
            switch (authType)
            {
                case 10001:
                    EventBus.getDefault().post(new QrResult(10011));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20009));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30009));
                    break;
                case 40001:
                    EventBus.getDefault().post(new QrResult(40009));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50009));
                    break;
            }
        }
    }
}
