/*
 * Feedback screen where the user writes an opinion, optional contact info and up to two photos,
 * then submits. A tap on a photo slot checks the camera permission and then offers camera or
 * gallery. The chosen URI is kept per slot (curPhotoType) and shown in onActivityResult. On
 * submit, photo 1 and then photo 2 are decoded. Each is compressed and saved on a pool thread by
 * ImageSaveTask, then posted back as handler message 11. That message triggers a multipart upload.
 * processMessage drives the chain of messages 5–8 on to submitFeedback, and messages 9 and 10 end
 * it.
 */
package com.ixvifen.eaccount.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.FeedBackReq;
import com.ixvifen.eaccount.ui.ListDialog;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.widget.BaseDialog;
import com.ixvifen.eaccount.utils.BitmapUtils;
import com.ixvifen.eaccount.utils.CodeValidator;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.GalleryUtils;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.KeyboardHider;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot 2's view is only made visible once slot 1 holds a photo, so photos fill in order.
     */
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;

    private ImageView ivDelete1;
    private ImageView ivDelete2;

    private EditText etContent;
    private EditText etContact;

    private Button btnSubmit;

    /**
     * 照片1的URI
     */
    private Uri takenPhotoUri1;
    /**
     * 照片2的URI
     */
    private Uri takenPhotoUri2;

    /**
     * 是否有了照片1
     */
    private boolean hasPhoto1;
    /**
     * 是否有了照片2
     */
    private boolean hasPhoto2;

    /**
     * 拍摄照片的位置（ 1:第一张，2：第二张)
     */
    private int curPhotoType = 1;
    /**
     * Permission request code; CameraPermissionListener sends the same literal 11 and
     * onRequestPermissionsResult checks it.
     */
    private final int requestCode = 11;

    /**
     * Filled by validateInput on submit and read later by submitFeedback, which can run after
     * async uploads.
     */
    private String content, contact;
    /**
     * Package-visible photo references that submitFeedback adds to the request's urlList when the
     * matching hasPhoto flag is set.
     */
    String photoPath1;
    String photoPath2;
    private PreferenceStore settings;

    private void initPrefs() {
        settings = new PreferenceStore(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_feed_back, true, true, false);
        setBackBtn();
        setTitleText("意见反馈");

        // Lets a tap outside the inputs hide the soft keyboard, starting from the root view.
        new KeyboardHider(this).setupHideKeyboard(findViewById(R.id.view_base));

        // 选择的照片预览
        ivPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        ivPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        ivDelete1 = (ImageView) findViewById(R.id.iv_delete_photo_1);
        ivDelete2 = (ImageView) findViewById(R.id.iv_delete_photo_2);

        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);

        ivDelete1.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);

        // 意见输入
        etContent = (EditText) findViewById(R.id.et_feedback);
        // 联系方式 输入
        etContact = (EditText) findViewById(R.id.et_contact_info);
        btnSubmit = (Button) findViewById(R.id.btn_send);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 对拒绝了权限的用户提示
     */
    private void showPermissionDeniedDialog() {
        // The positive button's listener does nothing, so the dialog just closes when tapped.
        new AlertDialog.Builder(this).setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new PermissionDialogListener(this))
                .show();
    }

    /**
     * 选择图片的来源： 拍照或从相册选择
     */
    private void showPhotoSourceDialog() {
        List<ListDialog.ListItem> items = new ArrayList<>();
        // Item types 2 and 1 are also the activity-result codes (2 gallery, 1 camera) that
        // PhotoSourceSelectListener sends to openGallery and takePhoto.
        items.add(new ListDialog.ListItem(2, getString(R.string.pick_album)));
        items.add(new ListDialog.ListItem(1, getString(R.string.photograph)));
        ListDialog.SelectionListener selectionListener = new PhotoSourceSelectListener(this);

        BaseDialog dialog = new ListDialog(this, items, selectionListener);

        dialog.setEnterAnimation(R.anim.dialog_enter_from_bottom);
        dialog.setExitAnimation(R.anim.dialog_out_to_bottom);
        // Shown at the bottom with slide-in and slide-out animations.
        dialog.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交反馈给服务器
     */
    private void submitFeedback() {
        FeedBackReq req = new FeedBackReq();
        // The request carries the account name, the content, contact info, the company name (in
        // both name and sortName) and optional photo references.
        req.user=getAccountService().getAccountName();
        if (StringUtils.isNotEmpty(contact)) {
            req.contactInformation = contact;
        } else {
            // An empty contact is replaced by a fixed literal, so contactInformation is never
            // empty.
            req.contactInformation = "0123456789";
        }

        req.content = content;
        req.name = settings.getString("key.comapny.name");
        req.sortName = settings.getString("key.comapny.name");
        List<String> list = new ArrayList<>();
        if (hasPhoto1) {
            list.add(photoPath1);
        }
        if (hasPhoto2) {
            list.add(photoPath2);
        }
        // urlList is left unset when neither photo flag is set.
        if (StringUtils.isNotEmpty(list)) {
            req.urlList = list;
        }

        // Posts to saveFeedback on base URL 3. FeedbackSubmitCallback receives the BaseResponse,
        // and processMessage handles success as 9 and failure as 10.
        HttpConnector.request(ApiPaths.saveFeedback, req, "POST",
                HttpConnector.getBaseUrl(3), BaseResponse.class,
                new FeedbackSubmitCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 标记已经登录
        EAccoutApplication.getInstance().isLogin = true;
        BaseActivity.isActive = true;

        switch (requestCode) {
            // The camera writes to the URI passed in EXTRA_OUTPUT, so data is not read here.
            // takenPhotoUri1 or takenPhotoUri2 was set by takePhoto.
            case 1: // 拍照

                // 照相成功，更新图片
                if (resultCode == Activity.RESULT_OK) {

                    if (curPhotoType == 1) {
                        com.orhanobut.logger.Logger.d("拍摄的第一张照片：" + takenPhotoUri1.getPath());
                        // 图片显示出新选择的图片
                        hasPhoto1 = true;
                        // A filled slot is disabled so a tap can't replace it; its delete button
                        // is the only way back.
                        ivPhoto1.setEnabled(false);
                        ImageLoader.loadImage(this, takenPhotoUri1, R.drawable.default_photo, ivPhoto1);
                        ivDelete1.setVisibility(View.VISIBLE);
                        ivPhoto2.setVisibility(View.VISIBLE);
                        // Resource 0 makes slot 2 show the default_photo placeholder, ready for a
                        // second pick.
                        ImageLoader.loadImage(this, 0, R.drawable.default_photo, ivPhoto2);
                    } else {
                        com.orhanobut.logger.Logger.d("拍摄的第二张照片：" + takenPhotoUri2.getPath());
                        hasPhoto2 = true;
                        ivPhoto2.setEnabled(false);
                        ImageLoader.loadImage(this, takenPhotoUri2, R.drawable.default_photo, ivPhoto2);
                        // After a second photo only delete 2 is shown, so photos are removed in
                        // reverse order.
                        ivDelete1.setVisibility(View.GONE);
                        ivDelete2.setVisibility(View.VISIBLE);
                    }

                } else {
                    com.orhanobut.logger.Logger.d("拍照出错了");
                }

                break;
            case 2: // 打开相册

                if (resultCode == Activity.RESULT_OK) {
                    // The resolved path is only used to reject the pick and for logging; the
                    // content URI itself is stored and later decoded for upload.
                    Uri uri = data.getData();
                    String path = GalleryUtils.getPathFromUri(this, uri);
                    com.orhanobut.logger.Logger.d("选择的照片： " + path);
                    if (path == null) {
                        com.orhanobut.logger.Logger.d("选择照片出错了, path is null");
                        // Returns without changing any slot, so the UI stays as it was.
                        return;
                    }
                    if (curPhotoType == 1) {
                        com.orhanobut.logger.Logger.d("选择的第一张照片：" + path);
                        takenPhotoUri1 = uri;
                        // 图片显示出新选择的图片
                        hasPhoto1 = true;
                        ivPhoto1.setEnabled(false);
                        ImageLoader.loadImage(this, takenPhotoUri1, R.drawable.default_photo, ivPhoto1);
                        ivDelete1.setVisibility(View.VISIBLE);
                        ivPhoto2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, 0, R.drawable.default_photo, ivPhoto2);
                    } else {
                        com.orhanobut.logger.Logger.d("选择的第二张照片：" + path);
                        takenPhotoUri2 = uri;
                        hasPhoto2 = true;
                        ivPhoto2.setEnabled(false);
                        ImageLoader.loadImage(this, takenPhotoUri2, R.drawable.default_photo, ivPhoto2);
                        ivDelete1.setVisibility(View.GONE);
                        ivDelete2.setVisibility(View.VISIBLE);
                    }
                } else {
                    com.orhanobut.logger.Logger.d("选择照片出错了");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initViews();
        initPrefs();
        initData();
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo_1: // 第一张照片
                // curPhotoType records which slot the coming camera or gallery result belongs to;
                // it must be set before the permission flow starts.
                curPhotoType = 1;
                requestCameraPermission(this);
                break;
            case R.id.iv_photo_2: // 第二张照片
                curPhotoType = 2;
                requestCameraPermission(this);
                break;
            case R.id.iv_delete_photo_1: // 删除第一张照片
                hasPhoto1 = false;
                ivPhoto1.setEnabled(true);
                ivDelete1.setVisibility(View.GONE);
                // Removing photo 1 hides slot 2 and resets both previews to the placeholder.
                ivPhoto2.setVisibility(View.GONE);
                ImageLoader.loadImage(this, 0, R.drawable.default_photo, ivPhoto1);
                ImageLoader.loadImage(this, 0, R.drawable.default_photo, ivPhoto2);
                break;
            case R.id.iv_delete_photo_2: // 删除第二张照片
                hasPhoto2 = false;
                ivPhoto2.setEnabled(true);
                ivDelete2.setVisibility(View.GONE);
                // Delete 1 comes back so the first photo can be removed once the second is gone.
                ivDelete1.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, 0, R.drawable.default_photo, ivPhoto2);
                break;
            case R.id.btn_send: // 提交意见和图片
                if (validateInput()) {
                    // The progress text depends on how many photos will upload: "(0/2)" when slot
                    // 2 is filled, the plain upload text for one photo, or the default tip with
                    // none.
                    if (hasPhoto2) {
                        getProgressTip().show("上传图片中(0/2)，请稍候...");
                    } else if (hasPhoto1) {
                        getProgressTip().show("上传图片中，请稍候...");
                    } else {
                        getProgressTip().show();
                    }

                    // With photos, submission waits for the upload chain; without them it submits
                    // right away.
                    if (hasPhoto1) {
                        uploadImage(1);
                    } else {
                        submitFeedback();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen directly and the event is consumed.
                finish();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                // An empty grantResults array (an interrupted request) counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    showPhotoSourceDialog();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File targetFile = new File(FileStorageUtils.createImageFilePath(this));
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (curPhotoType == 1) {
                takenPhotoUri1 = FileProvider.getUriForFile(this, "com.ixvifen.eaccount.FileProvider", targetFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri1);
            } else {
                takenPhotoUri2 = FileProvider.getUriForFile(this, "com.ixvifen.eaccount.FileProvider", targetFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri2);
            }

            // 设置无需登录标识
            EAccoutApplication.getInstance().isLogin = true;
            BaseActivity.isActive = true;
            // Result code 1 sends the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 1);
        } else {
            // 先准备一个文件
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (curPhotoType == 1) {
                takenPhotoUri1 = Uri.fromFile(new File(FileStorageUtils.createImageFilePath(this)));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri1);
            } else {
                takenPhotoUri2 = Uri.fromFile(new File(FileStorageUtils.createImageFilePath(this)));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri2);
            }

            // 设置无需登录标识
            EAccoutApplication.getInstance().isLogin = true;
            BaseActivity.isActive = true;
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 打开相册
     */
    final void openGallery() {
        try {
            Intent intent = GalleryUtils.createPickIntent();

            // If no gallery app exists, the exception skips the flag updates below and is only
            // logged.
            startActivityForResult(intent, 2);

            // 设置无需登录标识
            EAccoutApplication.getInstance().isLogin = true;
            BaseActivity.isActive = true;
        } catch (ActivityNotFoundException e) {
            com.orhanobut.logger.Logger.d(e.toString());
        }
    }

    private boolean validateInput() {
        // Both fields are trimmed and saved into content and contact for submitFeedback.
        content = etContent.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast("请给我们提出您宝贵的意见");
            return false;
        }
        if (StringUtils.isNotEmpty(contact) && contact.contains("@")) {
            if (!CodeValidator.isValidEmail(contact)) {
                showToast("请输入正确的邮箱");
                return false;
            }
        } else if (StringUtils.isNotEmpty(contact)) {
            if (!CodeValidator.isValidPhone(contact)) {
                showToast("请输入正确的手机号");
                return false;
            }
        }

        return true;
    }

    @Override
    protected void processMessage(Message msg) {
        String imagePath;
        switch (msg.what) {
            // After slot 1 uploads: if slot 2 is filled it uploads next, showing "(1/2)",
            // otherwise the feedback is submitted. A failure in either slot dismisses progress and
            // stops the chain.
            case 5: // 图片上传完成
                if (hasPhoto2) {
                    getProgressTip().show("上传图片中(1/2)，请稍候...");
                    uploadImage(2);
                } else {
                    submitFeedback();
                }
                break;
            case 6: // 图片上传错误
                showToast("上传图片失败");
                getProgressTip().dismiss();
                break;
            case 7: // 图片2上传完成
                submitFeedback();
                break;
            case 8: // 图片2上传错误
                showToast("上传图片失败");
                getProgressTip().dismiss();
                break;
            case 9: // 提交反馈成功
                getProgressTip().dismiss();
                showToast("提交完成，感谢您的反馈!");
                finish();
                break;
            case 10: // 提交反馈失败
                getProgressTip().dismiss();
                // The failure message text is taken from msg.obj.
                showToast(msg.obj.toString());
                break;
            // Posted by ImageSaveTask: arg1 is the slot (1 or 2) and obj is the compressed file's
            // path.
            case 11: // 图片文件压缩已经完成

                imagePath = (String) msg.obj;
                uploadImageFile(msg.arg1, imagePath);

                break;
            default:
                break;
        }
    }

    /**
     * 压缩照片到新文件，然后进行上传
     *
     * @param photoType 图片类型 1： 第1张图片  2： 第2张图片
     */
    private void uploadImage(int photoType) {
        // Any photoType other than 1 or 2 leaves uri null.
        Uri uri = null;
        if (photoType == 1) {
            uri = takenPhotoUri1;
        } else if (photoType == 2) {
            uri = takenPhotoUri2;
        }

        // Decoding runs on the calling (UI) thread; only compressing and saving move to the app's
        // thread pool.
        Bitmap imgBitmap = BitmapUtils.decodeUri(uri, this);
        EAccoutApplication.getInstance().getThreadPool().execute(new ImageSaveTask(this, imgBitmap, photoType));
    }

    /**
     * 请求Camera权限
     *
     * @param activity activity
     */
    private void requestCameraPermission(Activity activity) {
        // Three paths: already granted opens the source dialog; a prior denial shows a rationale
        // dialog whose buttons re-request or toast; otherwise the system prompt is shown with code
        // 11.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // 权限还没有授予，需要在这里写申请权限的代码
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                // 用户之前拒绝过该权限申请，这里我们对用户进行提示
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity);
                twoButtonDialog.setMessage("该权限主要为了使用相机进行拍照");
                twoButtonDialog.setNegativeButton("进行授权", new CameraPermissionListener(this, activity));
                twoButtonDialog.setPositiveButton("算了吧", new PermissionCancelListener(this));
                twoButtonDialog.applyContent();
            } else {
                // 弹出权限申请提示框
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                        requestCode);
            }
        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * 上传压缩后的图片文件
     *
     * @param photoType 图片类型 1： 第1张图片  2： 第2张图片
     * @param path      文件路径
     */
    private void uploadImageFile(int photoType, String path) {
        // A new OkHttpClient is built per upload with a 10 s connect and 15 s write timeout. The
        // file is sent as form part "image" under its own file name.
        String url = HttpConnector.getBaseUrl(3) + "/feedback/saveImage";
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), fileBody).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // photoType is passed to the callback so it can tell which slot finished.
        call.enqueue(new ImageUploadCallback(this, photoType));
    }

}
