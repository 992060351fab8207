package com.talvinix.vvsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of every SDK fragment: keeps the activity it is attached to in {@link #activity}.
 */
public class FrgBase extends Fragment {
    /**
     * The hosting activity, set in onAttach, so it is there from onCreateView on.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
}
