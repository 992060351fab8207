/*
 * Declares the user calls SGGameProxyCommon forwards to the channel plug-in's user manager.
 */
package com.bririrex.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.model.SGRoleParam;

/**
 * Stand-in for the SG framework's user-manager contract that a channel plug-in implements.
 */
public interface SGUserManagerInf {
	void login(Activity act, Bundle bundle);

	void logout(Activity act, Bundle bundle);

	void setUserListener(Activity activity, SGUserListenerInf listener);

	void userCenter(Activity activity);

	boolean isHasUserCenter();

	void changeAccount(Activity act, Bundle bundle);

	boolean isSupportChangeAccount();

	void submitExtendData(Activity act, Bundle bundle);

	void reportOptData(Activity activity, SGRoleParam param);

	void roleUpgrade(Activity act, SGRoleParam param);

	void showFloatMenu(Activity activity);

	void hideFloatMenu(Activity activity);

	void roleCreate(Activity act, SGRoleParam param);
}
