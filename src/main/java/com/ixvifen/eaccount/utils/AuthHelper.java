/*
 * Chooses and starts the next second-factor check for a session. authWithFilter splits the offered
 * and used type lists on '|' and keeps the unused ones in their offered order. It then hands the
 * first of them to dispatchAuth, which switches on that entry's first comma-separated name: "fr",
 * "gesture" and "voice" launch a screen through AuthLauncher, while "face" only runs the caller's
 * AuthCallback. authWithSecondType dispatches the second name of a pair instead. faceAuth checks
 * for a shape model file before launching the face screen, and parseJwtInfo decodes the login
 * token's payload for a callback; the class keeps no fields, so its single instance can be shared.
 */
package com.ixvifen.eaccount.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginAuthCodeActivity;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.google.gson.Gson;
import com.tzutalin.dlib.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AuthHelper {
    private AuthHelper() {
    }

    /**
     * Created eagerly with the class, and the private constructor leaves it as the only instance.
     */
    private static final AuthHelper instance=new AuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    /**
     * 按已认证类型过滤后发起认证
     *
     * @param activity            跳转的activity
     * @param filterType          过滤之后的设备类型
     * @param authedFilterType    已经使用过的认证类型
     * @param session             session
     * @param authenticateHandler 回调
     */
    public void authWithFilter(Activity activity, String filterType, String authedFilterType, String session, AuthCallback authenticateHandler) {
        String[] filter = filterType.split("\\|");
        CopyOnWriteArrayList<String> filterTypes = new CopyOnWriteArrayList<>(Arrays.asList(filter));
        String[] authed = authedFilterType.split("\\|");
        CopyOnWriteArrayList<String> authedTypes = new CopyOnWriteArrayList<>(Arrays.asList(authed));
        Log.i("AuthFilter", "filterType:" + filterTypes);
        Log.i("AuthFilter", "authedFilterType:" + authedTypes);

        // Entries are matched exactly and whole, so a used "fr" does not remove an offered
        // "fr,face", and a null argument above throws before any filtering.
        CopyOnWriteArrayList<String> types = new CopyOnWriteArrayList<>();
        for (int i = 0; i < filterTypes.size(); i++) {
            if (!authedTypes.contains(filterTypes.get(i))) {
                Log.i("AuthFilter", "add:" + filterTypes.get(i));
                types.add(filterTypes.get(i));
            } else {
                Log.i("AuthFilter", "remove:" + filterTypes.get(i));
            }
        }
        // Shown on every call before any type is checked, so it also appears when no type remains.
        showMessage("您还需要进行二次认证才可以进入");
        authWithFirstType(activity, session, types, authenticateHandler);
    }

    /**
     * 过滤之后，取第一个类型
     */
    private void authWithFirstType(Activity activity, String session, CopyOnWriteArrayList<String> types, AuthCallback authenticateHandler) {
        // Only the first remaining entry is used, and it may be a comma group: "fr,face" gives
        // ["fr", "face"]. If every type was already used, no type is left to launch, and the
        // message says so while the screen stays open.
        if (types.isEmpty()) {
            showMessage("当前设备没有可进行二次认证的能力");
            return;
        }
        String[] ts = types.get(0).split(",");//这个其实只有是两个或多个才会用到
        dispatchAuth(activity, session, ts, authenticateHandler);
    }

    /**
     * 认证类型分发
     */
    private void dispatchAuth(final Activity activity, final String session, final String[] ts, final AuthCallback authenticateHandler) {
        // Only the first name of the group picks the branch; an unknown name shows a
        // not-yet-available message and starts nothing.
        switch (ts[0]) {
            case "fr"://指纹
                // The finger screen receives the whole group array, e.g. ["fr", "face"], while the
                // other launchers get only the type name.
                AuthLauncher.startFingerAuthWithSession(activity, ts, session);
                // Either login screen stays open under the launched screen; any other calling
                // activity is finished right after the launch, and gesture and voice below follow
                // the same rule.
                if (!(activity instanceof LoginForPassWordActivity || activity instanceof LoginAuthCodeActivity)) {
                    activity.finish();
                }
                break;
            case "gesture"://手势
                AuthLauncher.startAuthWithSession(activity, "gesture", session);
                if (!(activity instanceof LoginForPassWordActivity || activity instanceof LoginAuthCodeActivity)) {
                    activity.finish();
                }
                break;
            case "face":
                // No screen is launched for face; the callback runs at once on the calling thread
                // and the activity stays open.
                authenticateHandler.onAuthenticated();
                break;
            case "voice":
                AuthLauncher.startAuthWithSession(activity, "voice", session);
                if (!(activity instanceof LoginForPassWordActivity || activity instanceof LoginAuthCodeActivity)) {
                    activity.finish();
                }
                break;
            default:
                showMessage("暂未开放");
                break;
        }
    }

    /**
     * 二次认证
     *
     * @param activity            认证页面
     * @param session             session
     * @param twoWayChoice        是否是双因素（"A|B|C|D..."）
     * @param authenticateHandler 回调
     */
    public void continueAuth(Activity activity, String filterType, String authedFilterType, String session, AuthCallback authenticateHandler) {
        // Passes every argument unchanged, so the same filtering and first-type dispatch apply.
        authWithFilter(activity, filterType, authedFilterType, session, authenticateHandler);
    }

    /**
     * Dispatches only the element at index 1 as a one-element array, e.g. ["fr", "face"] runs the
     * face callback. With fewer than two elements it shows the no-capability message and finishes
     * the activity.
     */
    public void authWithSecondType(Activity activity, String session, String[] twoWayChoice, AuthCallback authenticateHandler) {
        if (twoWayChoice.length > 1) {
            dispatchAuth(activity, session, new String[]{twoWayChoice[1]}, authenticateHandler);
        } else {
            showMessage("当前设备没有可进行二次认证的能力");
            activity.finish();
        }
    }

    public interface AuthCallback {
        void onAuthenticated();
    }

    private void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * 人脸判断
     */
    public void faceAuth(final Activity activity, final String session) {
        // The face screen is launched directly only when the shape model file already exists.
        // Otherwise a new single-thread executor runs FaceCopyTask with the path and session. The
        // executor is shut down either way, so its thread ends once it has nothing to run.
        ExecutorService service = Executors.newSingleThreadExecutor();
        String shapeModelPath = Constants.getFaceShapeModelPath();
        if (!new File(shapeModelPath).exists()) {
            Toast.makeText(activity, "正在初始化人脸数据库中", Toast.LENGTH_SHORT).show();
            // FaceCopyTask gets this helper, the activity, the model path and the session, and
            // runs on the executor's thread rather than the caller's.
            service.execute(new FaceCopyTask(this, activity,shapeModelPath,session));
        } else {
            AuthLauncher.startAuthWithSession(activity, "face", session);
        }
        service.shutdown();
    }

    /**
     * 解析JWT数据
     */
    public void parseJwtInfo(AuthLoginRsp authLoginRsp,JwtCallback callback){
        try {
            // Index 1 is the payload segment in the JWT header.payload.signature layout.
            String jwtInfo = CodecUtils.decodeJwtPart(authLoginRsp.getJwt(), 1);
            com.orhanobut.logger.Logger.d("获取jwt信息:" + jwtInfo);
            Gson gson = new Gson();
            LoginJwtInfo loginBean = gson.fromJson(jwtInfo, new LoginJwtInfoTypeToken(this).getType());
            // Reached only when decoding and parsing succeed; any exception on the way, such as a
            // token with fewer than two segments or malformed JSON, is logged and the callback is
            // not called.
            callback.onJwtParsed(loginBean);
        } catch (Exception e) {
            com.orhanobut.logger.Logger.d(e.toString());
        }
    }

    public interface JwtCallback{
        void onJwtParsed(LoginJwtInfo loginBean);
    }
}
