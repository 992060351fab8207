/*
 * One form page used for two forms: a name field, a second field checked against a pattern, and a
 * submit button. The package-private strings name the layout, view ids, tips, pattern, parameter
 * key and URL, and a subclass sets them in its constructor before onCreateView reads them. A valid
 * form goes to GardaTroMainActivity.submit, so this page must live in that activity.
 */
package com.gardatro.sdk.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.utils.GardaTroUtils;
import com.gardatro.sdk.view.GardaTroBaseFragment;
import com.gardatro.sdk.view.activity.GardaTroMainActivity;

/**
 * Binds a trial account: the player sets a user name and a password (6-16 letters or digits).
 */
public class GardaTroBindFragment extends GardaTroBaseFragment implements View.OnClickListener {
    /** Layout, views, tips, the second field's pattern and key, and the URL; GardaTroAuthFragment sets its own. */
    String layout = "ly_fragment_sign_layout", backId = "ly_sigin_back", fieldId = "ly_signin_pwd", submitId = "ly_sign_sign";
    /**
     * nameTip and patternTip are string resource names for toast; key names the request parameter
     * for the second field.
     */
    String nameTip = "ly_input_uname", pattern = "[A-Za-z0-9]{6,16}", patternTip = "ly_sign_invaild_pwd", key = "pwd";
    String url = GardaTroConstant.LY_BIND_URL;
    /** A password keeps its spaces; an ID card number is trimmed. */
    boolean trim = false;
    private View backButton;
    private EditText nameEdit;
    private EditText pwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), layout), container, false);
        backButton = view.findViewById(GardaTroResourceUtil.getId(getActivity(), backId));
        // The name field id is fixed, so each layout used here needs a view named ly_signin_name.
        nameEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_signin_name"));
        pwdEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), fieldId));
        backButton.setOnClickListener(this);
        view.findViewById(GardaTroResourceUtil.getId(getActivity(), submitId)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back and submit share this listener; any other view is treated as submit.
        if (v == backButton) {
            getActivity().onBackPressed();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String pwd = trim ? pwdEdit.getText().toString().trim() : pwdEdit.getText().toString();
        if (GardaTroUtils.isNullOrEmpty(name)) {
            toast(nameTip);
        } else if (!pwd.matches(pattern)) {
            toast(patternTip);
        } else {
            Bundle params = new Bundle();
            params.putString("game", GardaTroConfig.gameId);
            params.putString("token", GardaTroConfig.user.getToken());
            params.putString("name", name);
            params.putString(key, pwd);
            ((GardaTroMainActivity) getActivity()).submit(url, params);
        }
    }
}
