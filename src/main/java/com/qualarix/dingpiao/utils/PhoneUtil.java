/*
 * Accepts only 11-digit mobile numbers starting 13 through 19; matches() needs the whole string,
 * so a +86 prefix fails, and null gives false.
 */
package com.qualarix.dingpiao.utils;

import java.util.regex.Pattern;

/**
 * 手机号码工具
 */
public class PhoneUtil {

    /** 大陆手机号码：11位，1开头，第二位3-9 */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
