package com.gardatro.sdk.view.activity;

/**
 * Hands a pay result to the host's callBack on the UI thread and closes the pay screen.
 */
final class PayCallBackRunnable
    implements Runnable
{

    final GardaTroPayActivity payActivity;
    private final int code;
    private final Object msg;

    PayCallBackRunnable(GardaTroPayActivity payActivity, int code, Object msg)
    {
        super();
        this.payActivity = payActivity;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run()
    {
        if(GardaTroPayActivity.callBack != null)
            GardaTroPayActivity.callBack.callBack(code, msg);
        payActivity.finish();
    }
}
