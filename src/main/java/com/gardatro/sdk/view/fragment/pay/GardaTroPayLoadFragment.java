/*
 * Opening step of the pay flow with no view of its own: it only starts the balance request, and
 * PayBalanceResultDelegate receives the answer together with this fragment and the dialog.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.engine.GardaTroHttpClient;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.view.GardaTroBaseFragment;
import com.gardatro.sdk.widget.GardaTroProgressDialog;

/**
 * Loads the user's balance behind a progress dialog, then opens the pay list.
 */
public class GardaTroPayLoadFragment extends GardaTroBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Cancelling the dialog closes the pay screen.
        GardaTroProgressDialog dialog = new GardaTroProgressDialog(getActivity(), new PayLoadCancelListener(this));
        dialog.show();
        Bundle params = new Bundle();
        params.putString("game", GardaTroConfig.gameId);
        // GardaTroConfig.user must be set before this page opens, or reading its token throws.
        params.putString("token", GardaTroConfig.user.getToken());
        (new GardaTroHttpClient()).postAsync(GardaTroConstant.LY_BALANCE_URL, params, new PayBalanceResultDelegate(this, dialog));
        // Null leaves the fragment without a view; only the dialog shows on its behalf.
        return null;
    }
}
