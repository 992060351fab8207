/*
 * Only holds the role fields and callback given to its constructor and checks none of them.
 */
package com.bririrex.game.model;

import com.bririrex.game.interf.SGRoleCallBackInf;

/**
 * Stand-in for the SG framework's role report: the role's fields and the game's callback.
 */
public class SGRoleParam {
	private final String roleId;
	private final String roleName;
	private final String serverId;
	private final String serverName;
	private final String level;
	private final long createTime;
	private final SGRoleCallBackInf callBack;

	public SGRoleParam(String roleId, String roleName, String serverId, String serverName,
			String level, long createTime, SGRoleCallBackInf callBack) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.level = level;
		this.createTime = createTime;
		this.callBack = callBack;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getLevel() {
		return level;
	}

	public long getCreateTime() {
		return createTime;
	}

	public SGRoleCallBackInf getCallBack() {
		return callBack;
	}
}
