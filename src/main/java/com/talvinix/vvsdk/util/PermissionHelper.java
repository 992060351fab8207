/*
 * Checks a set of runtime permissions and reports the outcome through the PermissionCallback
 * passed to the constructor. requestPermissions collects the ungranted ones and, on API 23 and up,
 * asks the system for them with request code 1. The activity's permission result must then be
 * passed to handlePermissionResult, which calls onGranted only when every result is granted.
 * Otherwise a rationale dialog offers to open the app's settings, followed by a dialog in which
 * the user says whether they granted access. That answer, not a new check, decides between
 * onGranted and onDenied.
 */
package com.talvinix.vvsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.talvinix.vvsdk.ui.popup.BaseDialog;
import com.talvinix.vvsdk.ui.popup.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请帮助类
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, // 外部存储读权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 外部存储写权限
            Manifest.permission.INTERNET, //网络权限
            Manifest.permission.READ_PHONE_STATE //获取手机状态权限
    };

    /**
     * Receives onGranted or onDenied; when null, the outcome is not reported anywhere.
     */
    PermissionCallback callback;

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(Activity activity) {
        requestPermissions(activity, PERMISSIONS);
    }

    /**
     * 申请权限
     *
     * @param permissions
     */
    public void requestPermissions(final Activity activity, String... permissions) {
        // The check runs only on API 23 and up; below that the list is empty and onGranted is
        // called at once.
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // 有权限没有通过,需要申请
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = new String[deniedPermissions.size()];
                for (int i = 0; i < deniedPermissions.size(); i++) {
                    perms[i] = deniedPermissions.get(i);
                }
                try {
                    // The system delivers the result to the activity asynchronously, so no
                    // callback fires here unless the request throws, which shows a toast and
                    // reports onDenied.
                    ActivityCompat.requestPermissions(activity, perms, 1);
                }catch (Exception e){
                    ToastUtil.show("请求必要权限时发生错误,请在设置中将游戏的权限打开");
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            } else {
                showRationaleDialog(activity, new CommonTipDialog.TipClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        PermissionHelper.openAppSettings(activity);
                        showDeniedDialog(activity, new CommonTipDialog.TipClickListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onGranted();
                                }
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onDenied();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            }

        } else {
            Logger.info("已获取所有需要申请的权限!");
            if (callback != null)
                callback.onGranted();

        }
    }

    /**
     * 申请权限, 处理授权结果
     *
     * @param requestCode
     * @param grantResults
     */
    public void handlePermissionResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results are processed only on API 23 and up; on older versions no callback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("requestCode: " + requestCode);

            // grantResults is indexed by the length of permissions, so both arrays must have the
            // same length.
            for (int i = 0; i < permissions.length; i++) {
                Logger.info("permission: " + permissions[i] + " 授权结果:" + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }

            // Starting from length > 0 makes an empty result array count as not granted, which
            // leads to the rationale dialog instead of onGranted.
            boolean hasGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    hasGranted = false;
                    break;
                }
            }

            if (hasGranted) {
                if (callback != null)
                    callback.onGranted();
            } else {
                showRationaleDialog(activity, new CommonTipDialog.TipClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        // The settings screen is started and the answer dialog is shown right
                        // away, so the user sees it on returning; pressing "已授权" reports onGranted
                        // without checking the permissions again.
                        PermissionHelper.openAppSettings(activity);

                        showDeniedDialog(activity, new CommonTipDialog.TipClickListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onGranted();
                                }
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onDenied();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });

            }
        }
    }

    /**
     * 兜底，防止有权限申请不起或者不能正常授权的问题，进行手动授权
     *
     * @param activity
     */
    static void openAppSettings(Activity activity) {
        // Opens the system app-details settings screen for this package through a "package:" URI.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Log.d("VV_SDK", "getPackageName(): " + activity.getPackageName());
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Asks whether to go to settings; confirm and cancel both go to the given listener, and the
     * listeners in this class dismiss the dialog themselves.
     */
    private static void showRationaleDialog(Activity activity, CommonTipDialog.TipClickListener listener) {
        new CommonTipDialog.Builder(activity)
                .setMessage("应用需要一些必要权限,否则可能无法进行正常的游戏,是否去打开设置进行授权?")
                .setCancelText("拒绝")
                .setConfirmText("去授权")
                .setListener(listener)
                .build()
                .show();
    }

    /**
     * Asks the user whether they granted the permissions; the confirm button reports granted and
     * the cancel button reports not granted.
     */
    static void showDeniedDialog(Activity activity, CommonTipDialog.TipClickListener listener) {
        new CommonTipDialog.Builder(activity)
                .setMessage("您的授权结果?")
                .setCancelText("未授权")
                .setConfirmText("已授权")
                .setListener(listener)
                .build()
                .show();
    }

    /**
     * 检查权限是否授权
     *
     * @param activity
     * @param permissions
     * @return
     */
    private static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Returns an empty list, never null, when every permission is granted or when the API is
        // below 23.
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            Logger.info("需要申请的权限: " + permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                    Logger.info("授权情况: " + (false));
                } else {
                    Logger.info("授权情况: " + (true));
                }
            }
        }
        return deniedPermissions;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

}
