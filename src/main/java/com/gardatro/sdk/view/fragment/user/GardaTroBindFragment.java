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
    private View backButton;
    private EditText nameEdit;
    private EditText pwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_sign_layout"), container, false);
        backButton = view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_sigin_back"));
        nameEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_signin_name"));
        pwdEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_signin_pwd"));
        backButton.setOnClickListener(this);
        view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_sign_sign")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        if (GardaTroUtils.isNullOrEmpty(name)) {
            toast("ly_input_uname");
        } else if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
            toast("ly_sign_invaild_pwd");
        } else {
            Bundle params = new Bundle();
            params.putString("game", GardaTroConfig.gameId);
            params.putString("token", GardaTroConfig.user.getToken());
            params.putString("name", name);
            params.putString("pwd", pwd);
            ((GardaTroMainActivity) getActivity()).submit(GardaTroConstant.LY_BIND_URL, params);
        }
    }
}
