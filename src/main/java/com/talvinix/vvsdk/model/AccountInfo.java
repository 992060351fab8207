package com.talvinix.vvsdk.model;

import android.text.TextUtils;

import com.talvinix.vvsdk.open.UserExtraData;

import java.util.HashMap;
import java.util.Map;

public class AccountInfo {
    private double balance;

    private double discount;

    private String account;

    private String serverId;

    private String channel;

    private String gameId;

    private String userId;

    private String username;

    private String orderId;

    private String accountType;

    private String phone;

    private boolean masked = false;

    private double points;

    private String extraInfo;

    private boolean verified;

    private long loginTime;

    private int retryCount = 0;

    private String nickname;

    private long expireTime;

    private String token;

    private String ticket;

    private Map<String, UserExtraData> extraDataMap = new HashMap<String, UserExtraData>();

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAccountType() {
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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

    public String getDisplayAccount() {
        return masked ? "********" : account;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPercent() {
        return discount*100d;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isMasked() {
        if(TextUtils.isEmpty(account)){
            return false;
        }
        return masked;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public boolean isTrustee(){
        return "trusteeship".equals(getAccountType());
    }

    public String getDisplayName(){
        if(!TextUtils.isEmpty(nickname)){
            return nickname;
        }else if(!TextUtils.isEmpty(serverId)){
            return serverId;
        }else if(!TextUtils.isEmpty(token)){
            return token;
        }

        return null;
    }

    public String getLoginName(){
        if(isTrustee()){
            return getToken();
        }
        return getDisplayName();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expireTime;
    }
}
