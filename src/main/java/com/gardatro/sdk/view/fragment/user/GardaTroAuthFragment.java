package com.gardatro.sdk.view.fragment.user;

import com.gardatro.sdk.GardaTroConstant;

/**
 * Real-name verification: the player's real name and ID card number (15 or 18 characters).
 */
public class GardaTroAuthFragment extends GardaTroBindFragment {

    public GardaTroAuthFragment() {
        layout = "ly_fragment_auth_layout";
        backId = "ly_iv_back";
        fieldId = "ly_signin_id";
        submitId = "ly_auth_bind";
        nameTip = "ly_input_real_name";
        pattern = "\\d{15}|\\d{17}[0-9Xx]";
        patternTip = "ly_input_idcard";
        key = "idcard";
        url = GardaTroConstant.LY_AUTH_URL;
        trim = true;
    }
}
