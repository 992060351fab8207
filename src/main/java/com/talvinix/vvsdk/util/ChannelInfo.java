/*
 * Resolves the H5 channel record, a JSON object with mcId, scId and optionally gameId, sign and
 * resVersion. It checks preferences first, then a hidden per-app file in AppHelper.getInfoDir(),
 * then the clipboard. A clipboard record is accepted only when its gameId equals the app id; it is
 * then signed with AppHelper.buildAuthParams, stored by saveH5ChannelInfo and the clipboard is
 * emptied. A file record with resVersion 2 is re-signed and compared with its sign field, so an
 * edited record is dropped. readAdbDeviceId and writeAdbDeviceId separately keep a DES-encrypted,
 * comma-separated list of device ids in a hidden file under external storage.
 */
package com.talvinix.vvsdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.core.AppContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

    public static String getH5ChannelInfo() {
        String channelInfo = null;
        try {
            // A value cached in preferences is returned at once, without the signature check
            // applied to file records.
            channelInfo = PrefsHelper.getString("KEY_H5_CHANNEL_INFO", null);
            if (!TextUtils.isEmpty(channelInfo)) {
                return channelInfo;
            }

            boolean isInfoTamper = false;
            File channelFile = new File(AppHelper.getInfoDir(), ".h5.channel." + AppConfig.getAppId());
            if (channelFile.exists()) {
                channelInfo = FileIo.readString(channelFile, "utf-8");
            }

            if (!TextUtils.isEmpty(channelInfo)) {
                try {
                    DebugLog.info("本地H5渠道信息:" + channelInfo);
                    JSONObject json = new JSONObject(channelInfo);
                    // resVersion defaults to 1 when absent, and only version 2 carries a sign to
                    // verify, so records of any other version pass unchecked; getString throws
                    // JSONException when mcId or scId is missing.
                    int resVersion = json.optInt("resVersion", 1);
                    String mcId = json.getString("mcId");
                    String scId = json.getString("scId");
                    switch (resVersion) {
                        case 2: {
                            String sign = json.getString("sign");
                            // The stored sign must match a fresh buildAuthParams(mcId, scId),
                            // ignoring case; a mismatch discards the record for this call but
                            // leaves the file on disk.
                            isInfoTamper = !AppHelper.buildAuthParams(mcId, scId).equalsIgnoreCase(sign);
                        }
                        break;
                    }
                    DebugLog.info("本地H5渠道信息是否被篡改:" + isInfoTamper);
                    if (isInfoTamper) {
                        channelInfo = null;
                    }

                } catch (JSONException e) {
                    // Unparseable content, or a missing mcId, scId or version-2 sign, deletes the
                    // file, so the next call skips it and falls through to the clipboard.
                    e.printStackTrace();
                    channelInfo = null;
                    try {
                        channelFile.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Once the file had content, the clipboard is not consulted on this call, even
                // when the record was rejected and the result is null.
                return channelInfo;
            }

            // The clipboard text is expected to be Base64 (NO_WRAP) of a JSON object with gameId,
            // mcId and scId; bad Base64, bad JSON, a missing key or a clip with no text throws
            // into the outer catch, and null is returned.
            ClipboardManager cmb = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasPrimaryClip()) {
                ClipData data = cmb.getPrimaryClip();
                cmb.getPrimaryClipDescription();
                //获取一个Text类型的ClipData
                ClipData.Item item = data.getItemAt(0);
                String clipText = item.getText().toString();

                DebugLog.error("粘贴板 text:" + clipText);
                String decoded = new String(Base64.decode(clipText, Base64.NO_WRAP));
                DebugLog.error("decode后:" + decoded);
                JSONObject json = new JSONObject(decoded);
                String gameId = json.getString("gameId");
                String mcId = json.getString("mcId");
                String scId = json.getString("scId");

                DebugLog.error("H5渠道信息 gameId:" + gameId);
                Logger.error("H5渠道信息 mcId:" + mcId);
                Logger.error("H5渠道信息 scId:" + scId);

                // Only a record for this app with non-empty mcId and scId is kept; adding sign and
                // resVersion 2 lets a later read from the file pass the version-2 check.
                if (!TextUtils.isEmpty(gameId) && gameId.equals(AppConfig.getAppId()) && !TextUtils.isEmpty(mcId) && !TextUtils.isEmpty(scId)) {
                    json.put("sign", AppHelper.buildAuthParams(mcId, scId));
                    json.put("resVersion", 2);
                    channelInfo = json.toString();
                    saveH5ChannelInfo(channelInfo);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
                    return channelInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means no clip was present, the clip belonged to another app or lacked ids, or
        // an exception was caught before a value was set.
        return channelInfo;
    }

    /**
     * Preferences are always overwritten, but the file is written only when it does not exist yet,
     * so an existing file keeps its old content.
     */
    private static void saveH5ChannelInfo(String channelInfo) {
        if (!TextUtils.isEmpty(channelInfo)) {
            PrefsHelper.putString("KEY_H5_CHANNEL_INFO", channelInfo);
            try {
                File channelFile = new File(AppHelper.getInfoDir(), ".h5.channel." + AppConfig.getAppId());
                if (!channelFile.exists() && channelFile.createNewFile()) {
                    FileIo.writeString(channelFile.getAbsolutePath(), channelInfo, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the decrypted content of the hidden device-id file under external storage's
     * Android/data folder, or null when the file is absent or reading or decryption throws.
     */
    public static String readAdbDeviceId() {
        try {
            File f = new File(Environment.getExternalStorageDirectory(), "/Android/data");
            File fileold = new File(f, ".tencent.external.device.adb");
            if (fileold.exists() && fileold.isFile()) {
                String ceStr = FileIo.readString(fileold, "utf-8");
                DesCipher dec = new DesCipher();
                return dec.decryptFromHex(ceStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates Android/data under external storage when needed, then merges the current device id
     * into the encrypted list; for example, a decrypted "A" with device id "B" is rewritten as the
     * encryption of "A,B", and if "B" is already present nothing is written.
     */
    public static void writeAdbDeviceId() {
        try {
            File f = new File(Environment.getExternalStorageDirectory(), "/Android/data");
            boolean exists = false;
            if (!f.exists()) {
                exists = f.mkdirs();
            } else {
                exists = true;
            }
            if (exists) {
                File fileold = new File(f, ".tencent.external.device.adb");
                String deviceId = AppConfig.getDeviceId();
                if (!fileold.exists()) {
                    fileold.createNewFile();
                }

                if (fileold.exists() && fileold.isFile()) {
                    String ceStr = FileIo.readString(fileold, "utf-8");
                    DesCipher dec = null;
                    String s = null;
                    if (!TextUtils.isEmpty(ceStr)) {
                        dec = new DesCipher();
                        s = dec.decryptFromHex(ceStr);
                    }

                    // An empty file or an empty decryption result restarts the list with just the
                    // current id.
                    if (TextUtils.isEmpty(s)) {
                        dec = new DesCipher();
                        String encrypt = dec.encryptToHex(deviceId);
                        FileIo.writeString(fileold.getAbsolutePath(), encrypt);
                    } else if (!s.contains(deviceId)) {
                        dec = new DesCipher();
                        String encrypt = dec.encryptToHex(s + "," + deviceId);
                        FileIo.writeString(fileold.getAbsolutePath(), encrypt);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
