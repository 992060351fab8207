/*
 * A guide page inside GardaTroMainActivity: back runs the activity's back handling, which closes
 * the activity when this is its only page, and the other button pushes the bind form.
 */
package com.gardatro.sdk.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseFragment;
import com.gardatro.sdk.view.activity.GardaTroMainActivity;

/**
 * Tells a trial account to bind: "bind now" opens the bind page, back skips it.
 */
public class GardaTroGuestBindFragment extends GardaTroBaseFragment implements View.OnClickListener {
    private View backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_guide_bind"), container, false);
        backButton = view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_guide_bind_back"));
        backButton.setOnClickListener(this);
        view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_guide_bind_btn")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only two views share this listener, so any view but back is the bind button; the cast
        // needs a GardaTroMainActivity host.
        if (v == backButton) {
            getActivity().onBackPressed();
        } else {
            ((GardaTroMainActivity) getActivity()).goToBindFragment();
        }
    }
}
