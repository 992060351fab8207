/*
 * Holds process-wide static configuration: a global enabled flag, the version string, localized
 * message strings, fixed storage key names and server API paths. The message strings and version
 * stay null until ResourceStrings.load() runs. load() pulls each string from the app's resources
 * by name through ResourceHelper, so anything that reads them earlier gets null.
 * ApiPaths.loadEntries() picks a route list from RouteTable using the current RuntimeState.appId,
 * so it returns the app's own table only after appId is set.
 */
package com.valrovan.sdk.common;

import android.content.res.Resources;

import com.valrovan.sdk.util.ResourceHelper;

import java.util.List;

public class Constants {

    /**
     * Assigned inside ResourceStrings.load() together with the messages, not when the class loads.
     */
    public static String version;

    /**
     * Public and mutable; it starts true, and nothing in this class changes it.
     */
    public static boolean enabled = true;

    /**
     * Every public field here is a display string filled in one pass by load(). The class keeps
     * the Resources object the strings came from in a private field.
     */
    public static final class ResourceStrings {

        /**
         * Read by getString() for each lookup. It is assigned as load()'s first step, because
         * every later line of load() depends on it.
         */
        private static Resources resources;

        //region 以下资源字符串在 load() 中赋值

        public static String orderFailMsg;
        public static String notInitMsg;
        public static String platformInitFailMsg;
        public static String platformLoginFailMsg;
        public static String platformPayFailMsg;
        public static String defaultAppName;

        public static String updateCheckFailMsg;
        public static String updateVerifyFailMsg;
        public static String updatePatchingMsg;
        public static String updatePatchFailMsg;

        public static String initNoAppSecretMsg;
        public static String initNoAppSecretTips;
        public static String initNoAppIdMsg;
        public static String initNoAppIdTips;
        public static String initNoAdMsg;
        public static String initNoAdTips;
        public static String initNoAdVersionMsg;
        public static String initNoAdVersionTips;

        public static String forceUpdateMsg;
        public static String globalNoticeMsg;
        public static String payRequestFailMsg;
        public static String autoLoginFailMsg;
        public static String noPaymentMsg;

        public static String httpErrorMsg;
        public static String httpParseErrorMsg;
        public static String httpCancelMsg;

        public static String httpJsonErrorMsg;
        public static String httpUnknownErrorMsg;
        public static String httpDownloadErrorMsg;
        public static String httpStatusErrorMsg;
        public static String httpConnectErrorMsg;
        public static String httpServerErrorMsg;

        public static String httpTipsTitle;
        public static String httpTipsMessage;
        public static String httpTipsRetry;
        public static String httpTipsCancel;

        public static String mcryptNullErrorMsg;
        public static String mcryptEncryptErrorMsg;
        public static String mcryptDecryptErrorMsg;

        //endregion

        public static void load() {
            resources = ResourceHelper.getInstance().getResources();

            // The version belongs to the outer Constants class but is reloaded here with the
            // messages.
            version = getString("lnfusion_version");

            orderFailMsg = getString("lnfusion_order_fail");
            notInitMsg = getString("lnfusion_not_init");
            platformInitFailMsg = getString("lnfusion_platform_init_fail");
            platformLoginFailMsg = getString("lnfusion_platform_login_fail");
            platformPayFailMsg = getString("lnfusion_platform_pay_fail");
            defaultAppName = getString("lnfusion_default_appname");

            updateCheckFailMsg = getString("lnfusion_update_check_fail");
            updateVerifyFailMsg = getString("lnfusion_update_verify_fail");
            updatePatchingMsg = getString("lnfusion_update_patching");
            updatePatchFailMsg = getString("lnfusion_update_patch_fail");

            initNoAppSecretMsg = getString("lnfusion_init_no_appsecret");
            initNoAppSecretTips = getString("lnfusion_init_no_appsecret_tips");
            initNoAppIdMsg = getString("lnfusion_init_no_appid");
            initNoAppIdTips = getString("lnfusion_init_no_appid_tips");
            initNoAdMsg = getString("lnfusion_init_no_ad");
            initNoAdTips = getString("lnfusion_init_no_ad_tips");
            initNoAdVersionMsg = getString("lnfusion_init_no_adversion");
            initNoAdVersionTips = getString("lnfusion_init_no_adversion_tips");

            forceUpdateMsg = getString("lnfusion_force_update");
            globalNoticeMsg = getString("lnfusion_global_notice");
            payRequestFailMsg = getString("lnfusion_pay_request_fail");
            autoLoginFailMsg = getString("lnfusion_auto_login_fail");
            noPaymentMsg = getString("lnfusion_no_payment");

            // From here on, the resource names use the lnsdk_ prefix instead of lnfusion_. Each
            // name must match the resource exactly; for example, httpUnknownErrorMsg reads
            // lnsdk_http_unknow_error.
            httpErrorMsg = getString("lnsdk_http_error");
            httpParseErrorMsg = getString("lnsdk_http_parse_error");
            httpCancelMsg = getString("lnsdk_http_cancel");

            httpJsonErrorMsg = getString("lnsdk_http_json_error");
            httpUnknownErrorMsg = getString("lnsdk_http_unknow_error");
            httpDownloadErrorMsg = getString("lnsdk_http_download_error");
            httpStatusErrorMsg = getString("lnsdk_http_status_error");
            httpConnectErrorMsg = getString("lnsdk_http_connect_error");
            httpServerErrorMsg = getString("lnsdk_http_server_error");

            httpTipsTitle = getString("lnsdk_http_tips_title");
            httpTipsMessage = getString("lnsdk_http_tips_message");
            httpTipsRetry = getString("lnsdk_http_tips_retry");
            httpTipsCancel = getString("lnsdk_http_tips_cancel");

            mcryptNullErrorMsg = getString("lnsdk_mcrypt_null_error");
            mcryptEncryptErrorMsg = getString("lnsdk_mcrypt_encrypt_error");
            mcryptDecryptErrorMsg = getString("lnsdk_mcrypt_decrypt_error");
        }

        /**
         * Converts a resource name to an id through ResourceHelper, then reads the string.
         * Resources.getString throws Resources.NotFoundException when the id does not match a
         * string resource. In that case load() stops at that line and every field after it stays
         * unset.
         */
        private static String getString(String key) {
            return resources.getString(ResourceHelper.getInstance().getResourceId(key));
        }
    }

    /**
     * Fixed key names. They are static final String literals, so the compiler inlines their values
     * into the code that uses them.
     */
    public static final class StorageKeys {
        public static final String vendorKey = "valrovan";
        public static final String uuidKey = "fusion_ln_uuid";
        public static final String deviceIdKey = "deviceId";
        public static final String errorLogKey = "fusion_error_log";
        public static final String timeRecordKey = "time_record";

        public static final String errorMsgKey = "fusion_error_msg";
    }

    /**
     * Relative paths that begin with a slash; no host is included.
     */
    public static final class ApiPaths {
        public static final String logoPath = "/sdk/app/logo";
        public static final String initializePath = "/sdk/app/initialize";
        public static final String loginPath = "/sdk/user/login";
        public static final String payRequestPath = "/sdk/pay/request";
        public static final String ysdkNotifyPath = "/sdk/ysdk/notify";
        public static final String userCheckPath = "/sdk/user/check";
        public static final String payCheckPath = "/sdk/pay/check";
        public static final String userOnlinePath = "/sdk/user/online";
        public static final String roleCollectPath = "/sdk/role/collect";
        public static final String userRedirectPath = "/sdk/user/redirect";

        public static final String reportBugPath = "/sdk/report/bug";

        public static final String checkUpdatePath = "/sdk/check/update";
        public static final String checkDiffPath = "/sdk/check/diff";
        public static final String checkCompatUpdatePath = "/sdk/check/compatupdate";

        /**
         * Returns the routes registered for the current appId, or RouteTable.defaultRoutes() when
         * the map has no entry for it. The check uses containsKey, not a null test, so an appId
         * mapped to null returns null rather than the defaults.
         */
        public static List<RouteTable.Route> loadEntries() {
            if (RouteTable.routes.containsKey(RuntimeState.appId)) {
                return RouteTable.routes.get(RuntimeState.appId);
            } else {
                return RouteTable.defaultRoutes();
            }
        }
    }
}
