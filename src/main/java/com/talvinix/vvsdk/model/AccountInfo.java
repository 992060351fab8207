/*
 * Holds the logged-in account's profile, balances, login credentials and per-role game data as a
 * plain mutable bean. Most members are plain getters and setters. The others derive display
 * values: fallback names, a masked password, an account type that defaults to "mobile", a trustee
 * check, a percentage and VIP status measured against the current time.
 */
package com.talvinix.vvsdk.model;

import android.text.TextUtils;

import com.talvinix.vvsdk.open.UserExtraData;

import java.util.HashMap;
import java.util.Map;

public class AccountInfo {
    private double ingots;

    private double blackBean;

    private String password;

    private String phone;

    private String nickname;

    private String realName;

    private String avatar;

    private String username;

    private String orderId;

    private String accountType;

    private String session;

    /**
     * Marks the stored password as a hash rather than plain text; it decides whether the password
     * is shown masked.
     */
    private boolean passwordMd5 = false;

    private double liveDiamond;

    private String extraInfo;

    private boolean verified;

    private long loginTime;

    /**
     * Holds the certification state as a plain int, 0 until set.
     */
    private int certState = 0;

    private String accountName;

    /**
     * The VIP expiry as an epoch time in milliseconds, compared against System.currentTimeMillis
     * in isVip.
     */
    private long vipTime;

    private String token;

    private String ticket;

    /**
     * Role data keyed by "serverId_roleId"; only addExtraData fills it, and the live map is handed
     * out by getExtraDataMap.
     */
    private Map<String, UserExtraData> extraDataMap = new HashMap<String, UserExtraData>();

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String idCard;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAccountType() {
        // A null type reads as "mobile", so getAccountType never returns null and isTrustee can
        // compare it directly.
        return this.accountType != null ? this.accountType : "mobile";
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stores the role only if server id, role id and role name are all non-empty; otherwise it is
     * dropped silently. For server "s1" and role "r9" the key is "s1_r9", and a later call with
     * the same pair replaces the earlier entry.
     */
    public void addExtraData(UserExtraData extraData) {
        String roleName = extraData.getRoleName();
        String roleId = extraData.getRoleID();
        String serviceId = extraData.getServerID();
        //如果serviceId、roleId或roleName为空，则跳过
        if (!TextUtils.isEmpty(serviceId) && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName)) {
            String key = serviceId + "_" + roleId;
            this.extraDataMap.put(key, extraData);
        }
    }

    public Map<String, UserExtraData> getExtraDataMap() {
        return extraDataMap;
    }

    public String getDisplayPassword() {
        // Uses the raw passwordMd5 flag, not isPasswordMd5, so a hashed password always shows as
        // eight asterisks and a plain one is returned as it is.
        return passwordMd5 ? "********" : password;
    }

    public int getCertState() {
        return certState;
    }

    public void setCertState(int certState) {
        this.certState = certState;
    }

    public double getBlackBean() {
        return blackBean;
    }

    public double getDiscountPercent() {
        // Scales blackBean to a percentage, for example 0.85 gives 85.0.
        return blackBean*100d;
    }

    public void setBlackBean(double blackBean) {
        this.blackBean = blackBean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isPasswordMd5() {
        // An empty or null password never counts as hashed, whatever the flag says.
        if(TextUtils.isEmpty(password)){
            return false;
        }
        return passwordMd5;
    }

    public void setPasswordMd5(boolean passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public boolean isTrustee(){
        return "trusteeship".equals(getAccountType());
    }

    /**
     * Falls back from account name to phone to token, skipping empty values, and returns null when
     * all three are empty.
     */
    public String getDisplayName(){
        if(!TextUtils.isEmpty(accountName)){
            return accountName;
        }else if(!TextUtils.isEmpty(phone)){
            return phone;
        }else if(!TextUtils.isEmpty(token)){
            return token;
        }

        return null;
    }

    public String getLoginName(){
        // Trustee accounts log in by token, which is also the value PullLoginManager matches
        // against a trustee user id.
        if(isTrustee()){
            return getToken();
        }
        return getDisplayName();
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    public double getIngots() {
        return ingots;
    }

    public void setIngots(double ingots) {
        this.ingots = ingots;
    }

    public double getLiveDiamond() {
        return liveDiamond;
    }

    public void setLiveDiamond(double liveDiamond) {
        this.liveDiamond = liveDiamond;
    }

    public boolean isVip() {
        // With the default vipTime of 0, isVip returns false; it returns true only until the
        // stored expiry passes.
        return System.currentTimeMillis() < vipTime;
    }
}
