/*
 * Carries the role data the game reports, set field by field. dataType is a boxed Integer, so it
 * reads null until setDataType is called, while the int and long fields read 0. The role level is
 * a string here, and the two time fields have setters but no getters in this class.
 */
package com.talvinix.vvsdk.open;

/**
 * Role data the game reports (create, enter, level-up, exit).
 */
public class UserExtraData {
    private Integer dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private int moneyNum;
    private long roleCreateTime;
    private long roleLevelUpTime;

    /**
     * Returns null when never set; unboxing that into an int throws NullPointerException, so call
     * setDataType first or check for null.
     */
    public Integer getDataType() {
        return dataType;
    }

    /**
     * The int argument is boxed when stored.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
