/*
 * Carries out each step of the scan flow on the activity as messages arrive from the request
 * callbacks. Codes come in success and failure pairs: 1 and 2 for auth login, 3 and 4 for device
 * binding, 5 and 6 for the login type, and 7 and 8 for the bind check. Every known code ends by
 * finishing the activity, except the two branches that send the next request: message 7 with a
 * bound device, and message 5 with type "qr".
 */
package com.ixvifen.eaccount.activity.auth.qr;

import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.activity.auth.AuthValueParser;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateRsp;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;

class ScannerHandler extends Handler {

    final ScannerAuthActivity activity;

    ScannerHandler(ScannerAuthActivity activity) {
        super();
        this.activity =activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            case 1: {//auth login

                String nextAuthType = (String) msg.obj;
                // An empty nextAuthType and a first segment of "none" both mean there is no
                // further step, so the login is reported complete.
                if (StringUtils.isNotEmpty(nextAuthType)) {

                    String authType = AuthValueParser.firstSegment(nextAuthType);

                    if("none".equals(authType)){
                       ToastUtils.showToast("认证完成");

                    }else {
                        // Any other type is handed to event subscribers through postAuthEvent, and
                        // no toast is shown here.
                        activity. postAuthEvent(authType);
                    }

                } else {
                  ToastUtils.showToast("认证完成");
                }

                activity .finish();
                break;
            }

            case 2: {//auth login error

                String errorMsg = (String) msg.obj;
                // Empty error text closes the screen without a toast; message 4 does the same.
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.showToast(errorMsg);
                }

                activity .finish();
                break;
            }

            case 3: {//bind device

                ToastUtils.showToast("设备绑定成功");

                activity .finish();

                break;
            }

            case 4: {//bind device error

                String errorMsg = (String) msg.obj;
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.showToast(errorMsg);
                }

                activity .finish();
                break;
            }

            case 5: {//get login type

                String typeStr = (String) msg.obj;
                Logger.d(typeStr);
                if (StringUtils.isNotEmpty(typeStr)) {
                    String authType = AuthValueParser.firstSegment(typeStr);
                    Logger.d(authType);
                    // A "qr" login continues through authLogin with the code's epsessionTag. The
                    // screen stays open until message 1 or 2 arrives.
                    if (authType.equals("qr")) {

                        activity.authLogin(activity.qrCodeInfo.getData().getEpsessionTag());

                    } else {
                        activity. postAuthEvent(authType);
                        activity .finish();
                    }

                } else {
                    ToastUtils.showToast("获取认证类型失败，请重试");
                    activity .finish();
                }

                break;
            }

            case 6: {//get login type error

                String typeStr = (String) msg.obj;
                if (StringUtils.isNotEmpty(typeStr)) {
                    ToastUtils.showToast(typeStr);
                } else {
                    ToastUtils.showToast("获取认证类型失败，请重试");
                }

                activity .finish();
                break;
            }

            case 7: {//check bind device

                QueryDeviceBindStateRsp deviceBindStateRsp = (QueryDeviceBindStateRsp) msg.obj;
                // Any non-empty data counts as bound, because its contents are not inspected. The
                // chain then goes on to query the login type.
                if (deviceBindStateRsp != null && StringUtils.isNotEmpty(deviceBindStateRsp.data)) {
                    activity. queryLoginType();
                } else {
                    ToastUtils.showToast("未绑定当前设备,请先绑定");
                    activity .finish();
                }

                break;
            }

            case 8: {//check bind device error

                String errorMsg = (String) msg.obj;
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.showToast(errorMsg);
                } else {
                    ToastUtils.showToast("查询设备绑定状态失败，请重试");
                }
                activity .finish();

                break;
            }

            // Other codes are ignored and leave the screen open.
            default:
                break;
        }
    }
}
