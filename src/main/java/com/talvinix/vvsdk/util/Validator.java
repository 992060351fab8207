/*
 * Stateless checks for user input: MD5 hex strings, passwords, phone numbers, ID cards, URLs,
 * names, short names, emoji and payment details. validatePhone, validateIdCard, validatePassword
 * and isPayInfoValid also show a long toast describing the failure, while the is... checks return
 * the result without a toast.
 */
package com.talvinix.vvsdk.util;

import android.text.TextUtils;

import com.talvinix.vvsdk.open.PayInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    /**
     * A string of only whitespace counts as empty, unlike TextUtils.isEmpty.
     */
    public static boolean isEmpty(String checkValue) {
        if (checkValue == null || checkValue.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isMd5Format(String str){
        if(str != null && str.matches("^[0-9A-Fa-f]{32}$"))
            return true;
        return false;
    }

    public static boolean isValidPassword(String pwd) {
        // Accepts 6 to 20 printable ASCII characters from '!' to '~', which excludes spaces and
        // non-ASCII characters; "abc123" passes and "abc 12" fails.
        if (pwd != null && pwd.matches("[\\x21-\\x7e]{6,20}"))
            return true;

        return false;
    }

    public static boolean validatePhone(String phone) {
        if (phone == null) {
            return false;
        }
        // Requires eleven digits starting with 1, such as 13800000000; no further prefix rules
        // apply.
        boolean isValid = phone.matches("^1[0-9]{10}$");
        if (!isValid) {
            ToastUtil.showLong("手机号格式不对!");
        }
        return isValid;
    }
    public static boolean isPhoneFormat(String phone){
        if (phone == null) {
            return false;
        }
        return phone.matches("^1[0-9]{10}$");
    }

    public static boolean validateIdCard(String idc) {
        if (TextUtils.isEmpty(idc)) {
            ToastUtil.showLong("身份证号码不能为空!");
            return false;
        } else
        if (!IdCardUtil.isValid(idc)) {
            ToastUtil.showLong("身份证号码格式错误!");
            return false;
        }
        return true;
    }

    public static boolean isUrl(String url){
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http"))
            return true;

        return false;
    }

    public static boolean validatePassword(String pwd){
        boolean validPwd = isValidPassword(pwd);
        if(!validPwd){
            ToastUtil.showLong("密码6-20位,区分大小写(不含空格)");
        }
        return validPwd;
    }

    /**
     * Checks stop at the first failure, in order: order id, price, product, then server; the price
     * must be above 0 and is in fen, per the toast text, and payInfo must not be null.
     */
    public static boolean isPayInfoValid(PayInfo payInfo) {
        if (isEmpty(payInfo.getOrderID())) {
            ToastUtil.showLong("订单Id不能为空!");
            return false;
        }
        if (payInfo.getPrice() <= 0) {
            ToastUtil.showLong("订单金额必须大于0(单位分)");
            return false;
        }
        if (isEmpty(payInfo.getProductId()) || isEmpty(payInfo.getProductName())) {
            ToastUtil.showLong("商品Id和商品名称不能为空!");
            return false;
        }
        if (isEmpty(payInfo.getServerId()) || isEmpty(payInfo.getServerName())) {
            ToastUtil.showLong("区服Id和区服名不能为空!");
            return false;
        }
        return true;
    }


    /**
     * 短名称验证
     *
     * @param shortName
     */
    public static boolean isShortNameValid(String shortName) {
        if (TextUtils.isEmpty(shortName)) return false;
        // length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // as two.
        if (shortName.length() > 12) {
            return false;
        }
        return true;
    }

    public static boolean containsEmoji(String str) {
        // Matches code points U+1F000 to U+1F7FF and U+2600 to U+27FF only; a null str throws
        // NullPointerException.
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) return true;
        return false;
    }

    /**
     * 中文名称限制
     *
     * @param name
     */
    public static boolean isValidName(String name) {
        // A valid name has at least two characters, counted before trimming, and contains only
        // Latin letters, CJK ideographs U+4E00 to U+9FA5, the dots U+00B7 and U+2022, and
        // whitespace; failure messages go to System.out, not to a toast.
        if (isEmpty(name) || isEmpty(name.trim())) {
            System.out.print("姓名不能为空");
            return false;
        } else if (name.length() < 2) {
            System.out.print("长度最少2");
            return false;
        } else if (!name.trim().matches(Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5\\u00b7\\u2022\\s]+").pattern())) {
            return false;
        }
        return true;
    }
}
