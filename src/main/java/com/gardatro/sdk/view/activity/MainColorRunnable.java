/*
 * Sets GardaTroMainActivity's mainView background when run, resolving the stored color resource id
 * through getResources().getColor; it touches a view, so it must run on the UI thread.
 */
package com.gardatro.sdk.view.activity;

final class MainColorRunnable
    implements Runnable
{

    final GardaTroMainActivity mainActivity;
    private final int color;

    MainColorRunnable(GardaTroMainActivity mainActivity, int color)
    {
        super();
        this.mainActivity = mainActivity;
        this.color = color;
    }

    @Override
    public final void run()
    {
        mainActivity.mainView.setBackgroundColor(mainActivity.getResources().getColor(color));
    }
}
