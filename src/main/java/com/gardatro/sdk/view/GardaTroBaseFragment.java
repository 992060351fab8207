package com.gardatro.sdk.view;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.gardatro.sdk.utils.GardaTroResourceUtil;

/**
 * Base of the module's pages.
 */
public class GardaTroBaseFragment extends Fragment {

    /** Shows the string resource of that name as a toast. */
    protected void toast(String name) {
        Toast.makeText(getActivity(), GardaTroResourceUtil.getString(getActivity(), name), Toast.LENGTH_SHORT).show();
    }
}
