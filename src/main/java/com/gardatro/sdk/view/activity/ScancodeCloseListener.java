package com.gardatro.sdk.view.activity;

import android.view.View;

/**
 * The close button leaves the page the same way as the back key.
 */
final class ScancodeCloseListener
    implements View.OnClickListener
{

    final ScancodeH5Activity activity;

    ScancodeCloseListener(ScancodeH5Activity scancodeh5activity)
    {
        super();
        activity = scancodeh5activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
