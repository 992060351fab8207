package com.talvinix.vvsdk.contract.login;

/**
 * What the login presenter reports to (the LoginTask popup).
 */
public interface LoginProcessView {
    /**
     * The login succeeded and the account is now current.
     */
    void onProgressFinished();

    /**
     * How long the view stays up at least; the presenter waits this long before the after-login
     * prompts.
     */
    long getMinDuration();

    void onProgressError(int code, String message);

    /**
     * The account has no bound phone and has not seen the bind tip yet: the view offers the bind
     * step before the after-login prompts.
     */
    void offerBindPhone();
}
