/*
 * Reports code 2 with GardaTroConfig.user to GardaTroMainActivity's static callback, then picks
 * the next step from the user. With identify on, a trial user goes to guest binding and an
 * identify value of "0" goes to the auth screen, each after clearing fragmentStack. Every other
 * case finishes the activity.
 */
package com.gardatro.sdk.view.activity;

import com.gardatro.sdk.model.GardaTroConfig;

final class MainIdentifyRunnable
    implements Runnable
{

    final GardaTroMainActivity mainActivity;

    MainIdentifyRunnable(GardaTroMainActivity mainActivity)
    {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run()
    {
        if(GardaTroMainActivity.callBack != null)
            GardaTroMainActivity.callBack.callBack(2, GardaTroConfig.user);
        // GardaTroConfig.user must be non-null here.
        if(GardaTroConfig.user.isIdentifyOn())
        {
            if(GardaTroConfig.user.isTrial())
            {
                mainActivity.fragmentStack.clear();
                mainActivity.goToGuestBindFragment();
            } else
            if("0".equals(GardaTroConfig.user.getIdentify()))
            {
                mainActivity.fragmentStack.clear();
                mainActivity.goToAuthFragment();
            } else
            {
                mainActivity.finish();
            }
        } else
        {
            mainActivity.finish();
        }
    }
}
