package com.gardatro.sdk.view.activity;

/**
 * Sets the main activity background on the UI thread.
 */
final class MainColorRunnable
    implements Runnable
{

    final GardaTroMainActivity mainActivity;
    private final int color;

    MainColorRunnable(GardaTroMainActivity linyoumainactivity, int i)
    {
        super();
        mainActivity = linyoumainactivity;
        color = i;
    }

    @Override
    public final void run()
    {
        // mainView must already be found, and color must be a resource id.
        mainActivity.mainView.setBackgroundColor(mainActivity.getResources().getColor(color));
    }
}
