/*
 * Carries the parameters of one external pull request: the open type plus either a
 * trustee/recipient id pair or a phone number and password. Beans are built from a launch Bundle
 * by the login manager or from decrypted JSON by parseJson. Equality covers the identifying fields
 * but not the password, which is also masked in toString.
 */
package com.talvinix.vvsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉起参数实体类
 */
public class PullBean {
    /**
     * The open type values read from the Bundle and from JSON; 0 or any other value is not a valid
     * request.
     */
    public static final int OPEN_TYPE_SELF = 2;
    public static final int OPEN_TYPE_TRUSTEE = 1;
    private int openType;
    private String trusteeUserId;
    private String recipientId;
    private String unionId;
    private String phoneNum;
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getTrusteeUserId() {
        return trusteeUserId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setTrusteeUserId(String trusteeUserId) {
        this.trusteeUserId = trusteeUserId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Returns null for malformed JSON, a missing required key, or an unknown openType. getInt and
     * getString throw JSONException for missing keys, and that is caught here. For {"openType":1}
     * without ids the result is null.
     */
    public static PullBean parseJson(String json) {
        PullBean bean = new PullBean();
        try {
            JSONObject jsonObj = new JSONObject(json);

            int openType = jsonObj.getInt("openType");
            bean.setOpenType(openType);
            if (openType == OPEN_TYPE_TRUSTEE) {
                bean.setRecipientId(jsonObj.getString("recipientId"));
                bean.setTrusteeUserId(jsonObj.getString("trusteeUserId"));
            } else if (openType == OPEN_TYPE_SELF) {
                bean.setPhoneNum(jsonObj.getString("phoneNum"));
                bean.setPassword(jsonObj.getString("password"));
            } else { //ignore
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    @Override
    public String toString() {
        // The password prints as "******" when present, so the string is fit for logs; the other
        // fields print as they are.
        return "PullBean{" +
                "openType=" + openType +
                ", trusteeUserId='" + trusteeUserId + '\'' +
                ", recipientId='" + recipientId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", password='" + (password != null ? "******" : null) + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PullBean pullBean = (PullBean) o;

        if (openType != pullBean.openType) return false;
        if (trusteeUserId != null ? !trusteeUserId.equals(pullBean.trusteeUserId) : pullBean.trusteeUserId != null)
            return false;
        if (recipientId != null ? !recipientId.equals(pullBean.recipientId) : pullBean.recipientId != null)
            return false;
        if (unionId != null ? !unionId.equals(pullBean.unionId) : pullBean.unionId != null)
            return false;
        // The password is left out on purpose of the match, so requests that differ only in
        // password compare equal.
        return phoneNum != null ? phoneNum.equals(pullBean.phoneNum) : pullBean.phoneNum == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping equal beans at equal hash codes.
        int result = openType;
        result = 31 * result + (trusteeUserId != null ? trusteeUserId.hashCode() : 0);
        result = 31 * result + (recipientId != null ? recipientId.hashCode() : 0);
        result = 31 * result + (unionId != null ? unionId.hashCode() : 0);
        result = 31 * result + (phoneNum != null ? phoneNum.hashCode() : 0);
        return result;
    }
}
