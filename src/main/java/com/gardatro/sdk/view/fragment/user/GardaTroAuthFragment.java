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
 * Real-name verification: the player's real name and ID card number (15 or 18 characters).
 */
public class GardaTroAuthFragment extends GardaTroBaseFragment implements View.OnClickListener {
    private View backButton;
    private EditText nameEdit;
    private EditText idEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_auth_layout"), container, false);
        backButton = view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_iv_back"));
        nameEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_signin_name"));
        idEdit = (EditText) view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_signin_id"));
        backButton.setOnClickListener(this);
        view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_auth_bind")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String idCard = idEdit.getText().toString().trim();
        if (GardaTroUtils.isNullOrEmpty(name)) {
            toast("ly_input_real_name");
        } else if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
            toast("ly_input_idcard");
        } else {
            Bundle params = new Bundle();
            params.putString("game", GardaTroConfig.gameId);
            params.putString("token", GardaTroConfig.user.getToken());
            params.putString("name", name);
            params.putString("idcard", idCard);
            ((GardaTroMainActivity) getActivity()).submit(GardaTroConstant.LY_AUTH_URL, params);
        }
    }
}
