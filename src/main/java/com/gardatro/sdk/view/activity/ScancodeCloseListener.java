package com.gardatro.sdk.view.activity;

import android.view.View;

/**
 * The close button leaves the page the same way as the back key.
 */
final class ScancodeCloseListener
    implements View.OnClickListener
{

    final ScancodeH5Activity activity;

    ScancodeCloseListener(ScancodeH5Activity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
