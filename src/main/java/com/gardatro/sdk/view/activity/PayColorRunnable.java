/*
 * Sets GardaTroPayActivity's mainView background when run, resolving the stored color resource id
 * through getResources().getColor; it touches a view, so it must run on the UI thread.
 */
package com.gardatro.sdk.view.activity;

final class PayColorRunnable
    implements Runnable
{

    final GardaTroPayActivity payActivity;
    private final int color;

    PayColorRunnable(GardaTroPayActivity payActivity, int color)
    {
        super();
        this.payActivity = payActivity;
        this.color = color;
    }

    @Override
    public final void run()
    {
        payActivity.mainView.setBackgroundColor(payActivity.getResources().getColor(color));
    }
}
