/*
 * Developer settings screen with two switches and a server URL field, backed by PreferenceStore.
 * onCreate builds the views, then loadSettings copies the stored "key.developer",
 * "key.has.developer.url" and "key.developer.url" values into them, and only then bindListeners
 * attaches DeveloperSwitchListener and ServerUrlSwitchListener. Those listeners read the
 * package-visible switchServerUrl, edServerUrl and settings fields directly, so these must stay
 * non-private.
 */
package com.ixvifen.eaccount.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.PreferenceStore;

/**
 * 开发者界面
 */
public class DeveloperActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton switchDeveloper;
    SwitchButton switchServerUrl;
    EditText edServerUrl;

    /**
     * Created in loadSettings and shared with both switch listeners, which write through it and
     * commit.
     */
    PreferenceStore settings;

    private void initView() {
        setContentView(R.layout.activity_developer, true, true, false);
        setBackBtn();
        setTitleText("开发者模式");

        switchDeveloper = (SwitchButton) findViewById(R.id.switch_developer);
        switchServerUrl = (SwitchButton) findViewById(R.id.switch_server_url);
        edServerUrl = (EditText) findViewById(R.id.et_server_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initView();
        // Settings are loaded before listeners are bound, so the setChecked calls made while
        // restoring state reach no listener and write nothing back.
        loadSettings();
        bindListeners();
    }

    private void loadSettings() {
        settings = new PreferenceStore(this);
        if(settings.getBoolean("key.developer")) {
            switchDeveloper.setChecked(true);
        }

        if(settings.getBoolean("key.has.developer.url")) {
            switchServerUrl.setChecked(true);
        }
        // The saved URL is shown whether or not the URL switch is on. Turning the switch off keeps
        // the URL, so it reappears here next time.
        edServerUrl.setText(settings.getString("key.developer.url"));
    }

    private void bindListeners() {
        switchDeveloper.setOnCheckedChangeListener(new DeveloperSwitchListener(this));
        switchServerUrl.setOnCheckedChangeListener(new ServerUrlSwitchListener(this));
    }

    @Override
    protected void processMessage(Message msg) {
        // No message codes are handled; every message falls through to the default.
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
