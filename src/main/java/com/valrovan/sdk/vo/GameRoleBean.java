/*
 * A plain holder for one role report from the game. Every field is a String that is set and read
 * through bean accessors, so numbers such as level, server id, vip and balance arrive as text and
 * are not checked here.
 */
package com.valrovan.sdk.vo;

/**
 * A game role as the game reports it; type "1" created, "2" level-up, "3" entered the game.
 */
public class GameRoleBean {
    /**
     * The report kind as a string code. It is held as text, so "1" and "01" are different values
     * to anything that compares it.
     */
    private String type;
    private String roleid;
    private String rolename;
    /**
     * Text rather than a number; for example, level seven is carried as "7", and any parsing is
     * left to whoever reads it.
     */
    private String level;
    private String sex;
    private String server_id;
    private String server_name;
    private String balance;
    private String partyname;
    private String sword;
    private String mount;
    private String vip;
    private String channel;
    /**
     * The role's creation time, kept as text in the form the game supplies, with no unit or format
     * enforced here.
     */
    private String roleCreateTime;
    /**
     * Free-form extra text with no structure imposed by this class.
     */
    private String ext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
