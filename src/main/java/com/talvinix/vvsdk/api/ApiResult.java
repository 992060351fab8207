/*
 * Holds the outcome of one API call: an optional HTTP status, an error code and a server message.
 * It turns them into text for display, with defaults for unset fields.
 */
package com.talvinix.vvsdk.api;

import android.text.TextUtils;

public class ApiResult {

    private Integer httpCode;
    private Integer errorCode;
    private String message;

    public boolean isHttpError() {
        // A missing status is not treated as an error, so only a set code other than 200 (for
        // example 404) returns true.
        return this.httpCode != null && httpCode.intValue() != 200;
    }

    public Integer getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(Integer httpCode) {
        this.httpCode = httpCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        // An unset code reads as -7 here, but getDisplayMessage checks the raw field, so an unset
        // code falls through to the fixed fallback text instead.
        if (errorCode == null) {
            return Integer.valueOf(-7);
        }
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getDisplayMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        if (errorCode != null) {
            // Error -4 is shown together with the HTTP status code
            if (errorCode.intValue() == -4 && httpCode != null) {
                return ResponseParser.getErrorMessage(errorCode.intValue()) + "(httpCode:" + httpCode + ")";
            }
            return ResponseParser.getErrorMessage(errorCode.intValue());
        }

        return "未知错误";
    }
}
