/*
 * Shows the stored real-name data (text fields and both card images) and lets the user unbind it.
 * Tapping a card image opens ShowIdCardImageActivity with that image's address. Unbinding runs
 * through a confirm dialog, UnbindClickListener, unbindIdCard and UnbindCallback, which posts
 * message 1 or 2. On success, processMessage removes the cached image file, clears the real-name
 * flag and closes the screen.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.UnbindIdCardInfoReq;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

public class ShowIdCardInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView sexText;
    private TextView idCardNumberText;
    private TextView authorityText;
    private TextView validDateText;
    private TextView birthdayText;
    private TextView addressText;
    private TextView unbindButton;
    private ImageView frontImageView;
    private ImageView backImageView;
    private com.ixvifen.eaccount.utils.PreferenceStore preferenceStore;

    /**
     * Package-visible so UnbindClickListener can call it after showing the progress tip. The reply
     * reaches processMessage as message 1 or 2 through UnbindCallback.
     */
    final void unbindIdCard() {
        UnbindIdCardInfoReq req = new UnbindIdCardInfoReq();
        req.loginName = getAccountService().getLoginName();
        HttpConnector.request(ApiPaths.unbindIdAuthInfo, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new UnbindCallback(this));
    }

    /**
     * Must run after initViews because it writes into the views found there. Every value comes
     * from the user info service, which RealNameAuthActivity filled during recognition. The
     * birthday goes through DateUtils.formatDate, and both images load with a placeholder and
     * corner radius 10.
     */
    private void fillInfo() {
        preferenceStore = new PreferenceStore(this);
        nameText.setText(getUserInfoService().getName());
        sexText.setText(getUserInfoService().getSex());
        idCardNumberText.setText(getUserInfoService().getIdCardNumber());
        authorityText.setText(getUserInfoService().getIdCardAuthority());
        validDateText.setText(getUserInfoService().getIdCardValidDate());
        birthdayText.setText(DateUtils.formatDate(getUserInfoService().getBirthday()));
        addressText.setText(getUserInfoService().getIdCardAddress());
        ImageLoader.loadRoundedImage(this, getUserInfoService().getIdCardFront(), R.drawable.default_load_img, frontImageView, 10);
        ImageLoader.loadRoundedImage(this, getUserInfoService().getIdCardBack(), R.drawable.default_load_img, backImageView, 10);
    }

    private void initViews() {
        setContentView(R.layout.activity_id_card_info, true, true, false);
        setBackBtn();
        setTitleText("实名认证");
        nameText = (TextView) findViewById(R.id.name_text);
        sexText = (TextView) findViewById(R.id.sex_text);
        idCardNumberText = (TextView) findViewById(R.id.id_card_number_text);
        authorityText = (TextView) findViewById(R.id.authority_text);
        validDateText = (TextView) findViewById(R.id.valid_date_text);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        addressText = (TextView) findViewById(R.id.address_text);
        unbindButton = (TextView) findViewById(R.id.unbind_text);
        unbindButton.setOnClickListener(this);
        frontImageView = (ImageView) findViewById(R.id.iv_front);
        frontImageView.setOnClickListener(this);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
    }

    /**
     * R.id.iv_back here is the image of the card's back, not the back arrow that uses the same id
     * in ShowIdCardImageActivity's layout. An empty image address makes ShowIdCardImageActivity
     * finish as soon as it opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.unbind_text:
                // Unbinding starts only from the dialog's "解绑" button, through
                // UnbindClickListener.
                final TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.setMessage("是否确认解除绑定");
                dialog.setNegativeButton("解绑", new UnbindClickListener(this));
                dialog.applyContent();
                break;
            case R.id.iv_back:
                intent = new Intent(this, ShowIdCardImageActivity.class);
                intent.putExtra("url", getUserInfoService().getIdCardBack());
                startActivity(intent);
                break;
            case R.id.iv_front:
                intent = new Intent(this, ShowIdCardImageActivity.class);
                intent.putExtra("url", getUserInfoService().getIdCardFront());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initViews();
        fillInfo();
        initExtras();
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            // The cache file is located by the ID card number, so it is checked and deleted while
            // the user info still holds that number. The auth_manger_type preference is reset to
            // -1 only when it was 1, and other values are left as they are.
            case 1:
                showToast("解绑成功");
                getProgressTip().dismiss();
                if (com.ixvifen.eaccount.utils.FileUtils.fileExists(FileStorageUtils.getImageCachePath
                        (getUserInfoService().getIdCardNumber()))) {
                    FileStorageUtils.scanAndDeleteFile(this, getUserInfoService().getIdCardNumber());
                }
                UserPrefs.getInstance().putBoolean("has_auth_realname", false);
                if (UserPrefs.getInstance().getInt("auth_manger_type") == 1) {
                    UserPrefs.getInstance().putInt("auth_manger_type", -1);
                }
                finish();
                break;
            // Falls back to a generic failure text when UnbindCallback passes an empty or null
            // message.
            case 2:
                getProgressTip().dismiss();
                String errorMsg = (String) msg.obj;
                if (com.ixvifen.eaccount.utils.StringUtils.isNotEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("解绑失败");
                }
                break;
        }
    }

    private void initExtras() {

    }
}
