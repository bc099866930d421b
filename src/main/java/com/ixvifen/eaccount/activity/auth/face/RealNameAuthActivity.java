/*
 * Walks the user through photographing both sides of an ID card, uploading the photos, reading
 * them by OCR and saving the data to the server. Tapping a side records currentSide, checks the
 * camera permission and opens CameraActivity, and the returned photo path is stored for that side,
 * decoded and handed to ImageCompressTask. Handler message 8 starts IdCardUploadTask for the side
 * it carries, and message 6 or 7 reports the upload. Submit starts front recognition, whose
 * message 9 stores the front fields and starts back recognition. Message 11 stores the back fields
 * and calls saveIdCardInfo, and message 13 or 14 ends the flow.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.WelvaTo.IdCardAuthRequest;
import com.WelvaTo.IdCardAuthResponse;
import com.WelvaTo.IdCardInfo;
import com.WelvaTo.IdCardOcrClient;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SaveIdCardInfoReq;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.util.ArrayList;
import java.util.List;

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Local file paths of the camera photos, set in onActivityResult and shown again once the
     * upload for that side succeeds.
     */
    private String frontImagePath;
    private String backImagePath;

    /**
     * Fresh destination paths created for each side on every call to uploadSideImage, so
     * re-shooting a side replaces the earlier value.
     */
    String frontSavedPath;
    String backSavedPath;

    /**
     * Set only by message 6 and cleared only by that side's delete button; submit proceeds only
     * when both are true.
     */
    private boolean frontUploaded;
    private boolean backUploaded;
    /**
     * Read when building the OCR request and stored as the card image addresses in the user info.
     * They are package-visible, so other classes in this package can set them.
     */
    String frontImageUrl;
    String backImageUrl;
    /**
     * 0 until a side is tapped, then 1 for front or 2 for back. onActivityResult relies on it to
     * decide which path gets the new photo.
     */
    private int currentSide = 0;
    private RelativeLayout frontLayout;
    private RelativeLayout backLayout;
    private ImageView frontImageView;
    private ImageView backImageView;
    private ImageView frontDeleteView;
    private ImageView backDeleteView;
    private Button submitButton;
    com.ixvifen.eaccount.utils.PreferenceStore preferenceStore;

    /**
     * Called from message 8, and uses the command thread pool, a different pool from the
     * compression step in uploadSideImage.
     */
    private void startUpload(int side) {
        EAccoutApplication.getInstance().getCmdThreadPool().execute(new IdCardUploadTask(this, side));
    }

    /**
     * These final fields have constant initializers, so they count as constants and can serve as
     * case labels in onRequestPermissionsResult and openCameraWithPermission. Their values also
     * appear as message codes 11 and 12 in processMessage, but request codes and message codes are
     * separate channels.
     */
    private final int frontCameraRequest = 11;
    private final int backCameraRequest = 12;

    private void initViews() {
        setContentView(R.layout.activity_real_name_auth, true, true, false);
        setBackBtn();
        setTitleText("实名认证");

        //初始化正面布局
        frontLayout = (RelativeLayout) findViewById(R.id.front_layout);
        frontLayout.setOnClickListener(this);
        //初始化反面布局
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        frontImageView = (ImageView) findViewById(R.id.front_image_view);
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        frontDeleteView = (ImageView) findViewById(R.id.front_image_delete);
        frontDeleteView.setOnClickListener(this);
        backDeleteView = (ImageView) findViewById(R.id.back_image_delete);
        backDeleteView.setOnClickListener(this);
        //提交按钮
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
    }


    /**
     * Shown when the permission result is denied or comes back empty, and it does not open the
     * camera.
     */
    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new NoOpDialogListener(this))
                .show();
    }

    /**
     * Builds the save request from the user info that messages 9 and 11 have just stored, so it
     * must run after both recognitions. SaveIdCardInfoCallback turns the reply into message 13 or
     * 14.
     */
    private void saveIdCardInfo() {
        SaveIdCardInfoReq req = new SaveIdCardInfoReq();
        req.loginName = getAccountService().getLoginName();
        req.name = getUserInfoService().getName();
        // "女" maps to "0" and "男" to "1", and any other value leaves req.sex unset.
        if ("女".equals(getUserInfoService().getSex())) {
            req.sex = "0";
        } else if ("男".equals(getUserInfoService().getSex())) {
            req.sex = "1";
        }
        req.age = getUserInfoService().getAge();
        req.birthday = getUserInfoService().getBirthday();
        req.idCardNumber = getUserInfoService().getIdCardNumber();
        req.nation = getUserInfoService().getNation();
        req.idCardAddress = getUserInfoService().getIdCardAddress();
        req.idCardFront = ImageEncoder.encode(getUserInfoService().getIdCardFront());
        req.idCardBack = ImageEncoder.encode(getUserInfoService().getIdCardBack());
        req.idCardAuthority = getUserInfoService().getIdCardAuthority();
        req.idCardValidDate = getUserInfoService().getIdCardValidDate();
        HttpConnector.request(ApiPaths.updateIdAuthInfo, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new SaveIdCardInfoCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are set for every result, before the request code is checked.
        EAccoutApplication.getInstance().isLogin = true;
        isActive = true;
        // Only request code 17 with result code 18 is handled, and anything else, including a
        // cancelled shot, is ignored.
        switch (requestCode) {
            //拍摄身份证后处理返回的图片
            case 17:
                if (resultCode == 18) {
                    //获取图片路径
                    final String path = CameraActivity.getImagePath(data);
                    com.orhanobut.logger.Logger.d(path);
                    // Any currentSide other than 1 stores the photo as the back image, so the
                    // value set by the last tap decides the side.
                    if (currentSide == 1) {
                        frontImagePath = path;
                    } else {
                        backImagePath = path;
                    }
                    uploadSideImage(currentSide);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //正面
            case R.id.front_layout:
                // Recorded before the camera opens because the photo comes back later through
                // onActivityResult, which reads this field.
                currentSide = 1;
                openCameraWithPermission(this, frontCameraRequest);
                break;
            //反面
            case R.id.back_layout:
                currentSide = 2;
                openCameraWithPermission(this, backCameraRequest);
                break;
            //正面删除
            case R.id.front_image_delete:
                // Clearing the flag and re-enabling the layout lets the user shoot this side
                // again, and updateSubmitButton then disables submit because both flags are no
                // longer true.
                frontUploaded = false;
                frontLayout.setEnabled(true);
                frontDeleteView.setVisibility(View.GONE);
                ImageLoader.loadImage(this, Integer.valueOf(0), 0, frontImageView);
                updateSubmitButton();
                break;
            //反面删除
            case R.id.back_image_delete:
                backUploaded = false;
                backLayout.setEnabled(true);
                backDeleteView.setVisibility(View.GONE);
                ImageLoader.loadImage(this, Integer.valueOf(0), 0, backImageView);
                updateSubmitButton();
                break;
            case R.id.submit_btn:
                // These checks repeat what updateSubmitButton already enforces and name the
                // missing side in the toast.
                if (!frontUploaded) {
                    showToast("正面图片上传失败 请重新添加");
                    return;
                }
                if (!backUploaded) {
                    showToast("反面图片上传失败 请重新添加");
                    return;
                }
                getProgressTip().show("识别正面中，请稍候...");
                // Only the front is recognized here, and the back follows from message 9 once the
                // front succeeds.
                recognizeIdCard(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // Views must exist before anything else runs, because the click handlers and
        // processMessage use these fields.
        initViews();
        initPreferences();
        initData();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 11 reopens the camera for side 1 and code 12 for side 2, the same mapping
        // openCameraWithPermission uses when the permission is already granted.
        switch (requestCode) {
            case frontCameraRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    CameraActivity.toCameraActivity(this, 1);
                } else {
                    showCameraDeniedDialog();
                }
                break;
            case backCameraRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    CameraActivity.toCameraActivity(this, 2);
                } else {
                    showCameraDeniedDialog();
                }
                break;
        }
    }

    private void initPreferences() {
        preferenceStore = new com.ixvifen.eaccount.utils.PreferenceStore(this);
    }

    /**
     * Three paths: if the permission is granted, the camera opens at once. If not, and the system
     * says a rationale should be shown, a dialog explains it and its buttons go to the two
     * listeners. Otherwise the permission is requested directly and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void openCameraWithPermission(final Activity activity, final int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user before requesting the permission.
                TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                dialog.setNegativeButton("进行授权", new RealNameCameraPermissionListener(this, activity, requestCode));
                dialog.setPositiveButton("算了吧", new RealNamePermissionDeniedListener(this));
                dialog.applyContent();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        requestCode);
            }
        } else {
            // Request codes other than 11 and 12 open nothing.
            switch (requestCode) {
                case frontCameraRequest:
                    CameraActivity.toCameraActivity(this, 1);
                    break;
                case backCameraRequest:
                    CameraActivity.toCameraActivity(this, 2);
                    break;
            }
        }
    }

    /**
     * Sends one image address per request: cardType 0 with the front URL for side 1, and cardType
     * 1 with the back URL for any other side. IdCardRecognizeCallback keeps the side so it can
     * route the reply to the matching message codes.
     */
    private void recognizeIdCard(final int side) {
        IdCardAuthRequest req = new IdCardAuthRequest();
        req.appId = "YOUR_TENCENT_APP_ID";
        req.bucket = "epassidcard";
        List<String> urlList = new ArrayList<>();
        urlList.clear();
        if (side == 1) {
            req.cardType = 0;
            urlList.add(frontImageUrl);
        } else {
            req.cardType = 1;
            urlList.add(backImageUrl);
        }
        req.urlList = urlList;
        IdCardOcrClient.submit(req, new IdCardRecognizeCallback(this, side));
    }

    /**
     * The progress tip shown here stays up until message 6 or 7 dismisses it. For a side other
     * than 1 or 2, localPath stays null and no destination path is created. The photo is decoded
     * on the calling thread, and only the compression runs on the general thread pool.
     */
    private void uploadSideImage(int side) {
        getProgressTip().show();
        String localPath = null;
        if (side == 1) {
            localPath = frontImagePath;
            this.frontSavedPath = FileStorageUtils.createImageFilePath(this);
        } else if (side == 2) {
            localPath = backImagePath;
            this.backSavedPath = FileStorageUtils.createImageFilePath(this);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        EAccoutApplication.getInstance().getThreadPool().execute(new ImageCompressTask(this, side, bitmap));

    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            // obj carries the side. The layout is disabled so that the only way to re-shoot is the
            // delete button, which re-enables it.
            case 6:
                getProgressTip().dismiss();
                int side = (int) msg.obj;
                if (side == 1) {
                    frontUploaded = true;
                    frontLayout.setEnabled(false);
                    ImageLoader.loadImage(this, frontImagePath, 0, frontImageView);
                    frontDeleteView.setVisibility(View.VISIBLE);
                } else {
                    backUploaded = true;
                    backLayout.setEnabled(false);
                    ImageLoader.loadImage(this, backImagePath, 0, backImageView);
                    backDeleteView.setVisibility(View.VISIBLE);
                }
                updateSubmitButton();
                break;
            // The uploaded flags are left unchanged, so a side that failed stays unsubmittable
            // until it is shot again.
            case 7:
                getProgressTip().dismiss();
                showToast("图片上传失败，请重新添加");
                break;
            // obj is the side whose image is handed to IdCardUploadTask on the command pool.
            case 8:
                int sid = (int) msg.obj;
                startUpload(sid);
                break;
            // Showing the tip again changes its text to the back-side step. The birthday string is
            // padded, then parsed as yyyy/MM/dd, and the age is computed from that date. The user
            // info is saved before back recognition starts, so the front data is stored even if
            // the back later fails.
            case 9:
                getProgressTip().show("识别反面中，请稍候...");
                IdCardAuthResponse frontResp = (IdCardAuthResponse) msg.obj;
                IdCardInfo frontInfo = frontResp.resultList.get(0).getData();
                UserInfo frontCardInfo = getUserInfoService().getUserInfo();
                frontCardInfo.setName(frontInfo.getName());
                frontCardInfo.setSex(frontInfo.getSex());
                frontCardInfo.setNation(frontInfo.getNation());
                frontCardInfo.setBirthday(DateUtils.parseDate(DateUtils.padDateString(frontInfo.getBirth()), "yyyy/MM/dd"));
                frontCardInfo.setAge(String.valueOf(DateUtils.yearsSince(frontCardInfo.getBirthday())));
                frontCardInfo.setIdCardAddress(frontInfo.getAddress());
                frontCardInfo.setIdCardNumber(frontInfo.getIdNumber());
                frontCardInfo.setIdCardFront(frontImageUrl);
                EAccoutApplication.getInstance().getUS().saveUserInfo(frontCardInfo);
                recognizeIdCard(2);
                break;
            // The chain stops here: back recognition never starts and the front data is not saved.
            case 10:
                showToast("识别正面失败");
                getProgressTip().dismiss();
                break;
            // The progress tip stays up through the save request and is dismissed by message 13 or
            // 14.
            case 11:
                IdCardAuthResponse backResp = (IdCardAuthResponse) msg.obj;
                IdCardInfo backInfo = backResp.resultList.get(0).getData();
                UserInfo backCardInfo = getUserInfoService().getUserInfo();
                backCardInfo.setIdCardAuthority(backInfo.getAuthority());
                backCardInfo.setIdCardValidDate(backInfo.getValidDate());
                backCardInfo.setIdCardBack(backImageUrl);
                EAccoutApplication.getInstance().getUS().saveUserInfo(backCardInfo);
                saveIdCardInfo();
                break;
            case 12:
                showToast("识别反面失败");
                getProgressTip().dismiss();
                break;
            // Marks the account as authenticated, opens the info screen and finishes this one, so
            // going back does not return to the capture step.
            case 13:
                showToast("保存身份证信息成功");
                getProgressTip().dismiss();
                UserPrefs.getInstance().putBoolean("has_auth_realname", true);
                startActivity(new Intent(this, ShowIdCardInfoActivity.class));
                finish();
                break;
            // obj is the error text passed by SaveIdCardInfoCallback.
            case 14:
                getProgressTip().dismiss();
                showToast(msg.obj.toString());
                break;
        }
    }

    /**
     * Called after each upload success and each delete, so the button's enabled state and colours
     * always reflect both flags together.
     */
    private void updateSubmitButton() {
        if (frontUploaded && backUploaded) {
            submitButton.setEnabled(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_noradius_selector));
            submitButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_noradius_selector));
            submitButton.setTextColor(getResources().getColor(R.color.black_light));
        }
    }

    private void initData() {

    }
}
