/*
 * User manager for the channel. Login, logout and account change go through VALROVANWrapper. Role
 * creation, extended data and level-up are each sent to ValroVanSdk.setRoleData as a GameRoleBean
 * of type "1", "3" and "2" respectively. Two static fields are shared with VALROVANWrapper:
 * userListener receives login and logout results, and roleLevel holds the latest level, which is
 * passed to charges.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.GameRoleBean;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

import java.util.HashMap;

public class VALROVANUserManagerImpl implements SGUserManagerInf {

	private static VALROVANUserManagerImpl uniqueInstance = null;

	public static VALROVANUserManagerImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new VALROVANUserManagerImpl();
		}
		return uniqueInstance;
	}

	/**
	 * The public constructor also overwrites the singleton, so the most recently built object is
	 * what instance() returns.
	 */
	public VALROVANUserManagerImpl() {
		uniqueInstance = this;
	}

	@Override
	public void login(Activity act, Bundle bundle) {
		VALROVANWrapper.instance().login(act, bundle);
	}

	@Override
	public void logout(Activity act, Bundle bundle) {
		VALROVANWrapper.instance().logout(act, bundle);
	}

	@Override
	public void setUserListener(Activity activity, SGUserListenerInf listener) {
		// Kept static so the SDK user listener installed by VALROVANWrapper.init can reach it;
		// until it is set, login and logout events are dropped.
		userListener=listener;
	}

	@Override
	public void userCenter(Activity activity) {
	}

	@Override
	public boolean isHasUserCenter() {
		return false;
	}

	@Override
	public void changeAccount(Activity act, Bundle bundle) {
		// An account change is carried out as a plain logout, while isSupportChangeAccount still
		// reports false.
		VALROVANWrapper.instance().logout(act, bundle);
	}

	@Override
	public boolean isSupportChangeAccount() {
		return false;
	}

	@Override
	public void submitExtendData(Activity act, Bundle bundle) {

		HashMap<String, String> roleMap = SGGameProxy.instance().getRoleMap();

		// With no role map, nothing is sent and roleLevel is left unchanged.
		if (roleMap != null) {

			String zoneId = bundle.getString("zoneId");
			String zoneName = bundle.getString("zoneName");
			String roleId = bundle.getString("roleId");
			String roleName = bundle.getString("roleName");
			String level = bundle.getString("roleLevel");
			// Only the creation time comes from the role map; the other role fields come from the
			// bundle.
			String createTime = roleMap.get("roleCreateTime");
			// Updates the shared level that VALROVANWrapper.payFixed passes to the SDK charge.
			roleLevel=level;
			SGLog.e("====roleCreateTime==:"+createTime);
			GameRoleBean roleBean = new GameRoleBean();
			roleBean.setType("3");
			roleBean.setRoleid(roleId);// 角色id
			roleBean.setRolename(roleName);// 角色名称

			roleBean.setLevel(roleLevel);
			roleBean.setSex("0");// 角色性别
			roleBean.setServer_id(zoneId);// 服务器id
			roleBean.setServer_name(zoneName);// 服务器名称
			roleBean.setBalance("");// 余额
			roleBean.setPartyname("");// 公会名称
			roleBean.setSword("");// 大刀
			roleBean.setMount("");// 坐骑
			roleBean.setVip("");// vip
			roleBean.setChannel("乐牛");
			roleBean.setRoleCreateTime(createTime);
			roleBean.setExt("");

			ValroVanSdk.getInstance(act).setRoleData(act, roleBean);
		}
	}

	@Override
	public void reportOptData(Activity activity, SGRoleParam param) {
	}
	/**
	 * Starts at "1" and is replaced by submitExtendData and roleUpgrade; roleCreate does not
	 * change it.
	 */
	public static String roleLevel="1";
	@Override
	public void roleUpgrade(Activity act, SGRoleParam param) {
		// The upgrade callback reports success before the SDK call, and also when the role map is
		// null and nothing is sent.
		param.getCallBack().onUpgrade(SGResult.succ);
		// 获取数据
		HashMap<String, String> roleMap = SGGameProxy.instance().getRoleMap();
		if (roleMap != null) {
			GameRoleBean roleBean = new GameRoleBean();
			roleBean.setType("2");
			roleBean.setRoleid(roleMap.get("roleId"));// 角色id
			roleBean.setRolename(roleMap.get("roleName"));// 角色名称
			roleBean.setLevel(""+param.getLevel());
			roleLevel=param.getLevel();
			roleBean.setSex("0");// 角色性别
			roleBean.setServer_id(roleMap.get("zoneId"));// 服务器id
			roleBean.setServer_name(roleMap.get("zoneName"));// 服务器名称
			roleBean.setBalance("");// 余额
			roleBean.setPartyname("");// 公会名称
			roleBean.setSword("");// 大刀
			roleBean.setMount("");// 坐骑
			roleBean.setVip("");// vip
			roleBean.setChannel("乐牛");
			roleBean.setRoleCreateTime(roleMap.get("roleCreateTime"));
			roleBean.setExt("");// 扩展字段
			ValroVanSdk.getInstance(act).setRoleData(act, roleBean);// 调用接口提交数据
		}
	}
	@Override
	public void showFloatMenu(Activity activity) {

	}

	@Override
	public void hideFloatMenu(Activity activity) {
	}

	@Override
	public void roleCreate(Activity act, SGRoleParam param) {

		SGLog.e("===create===roleid:"+param.getRoleId());
		SGLog.e("===create===getRoleName:"+param.getRoleName());
		SGLog.e("===create===getServerId:"+param.getServerId());
		SGLog.e("===create===getServerName:"+param.getServerName());
		SGLog.e("===create===getCreateTime:"+param.getCreateTime());
		
		// Success is reported before the role data is sent to the SDK.
		param.getCallBack().onCreate(SGResult.succ);
		
    	GameRoleBean roleBean = new GameRoleBean();
		roleBean.setType("1");                         //type
		roleBean.setRoleid(param.getRoleId());			//角色id
		roleBean.setRolename(param.getRoleName());		//角色名称
		
		// A newly created role is always reported at level 1 and does not depend on the role map.
		roleBean.setLevel("1");
		roleBean.setSex("0"); 											//角色性别
		roleBean.setServer_id(param.getServerId());					//服务器id
		roleBean.setServer_name(param.getServerName());				//服务器名称
		roleBean.setBalance("");    									//余额
		roleBean.setPartyname("");   									//公会名称
		roleBean.setSword(""); 											//大刀
		roleBean.setMount("");											//坐骑
		roleBean.setVip(""); 											//vip
		roleBean.setChannel("乐牛");
		// Concatenating with "" turns the creation time into text whatever its type.
		roleBean.setRoleCreateTime(param.getCreateTime()+"");
		roleBean.setExt("");											//扩展字段
	   
    			
		ValroVanSdk.getInstance(act).setRoleData(act, roleBean);//调用接口提交数据
	}

	public static SGUserListenerInf userListener;
}
