/*
 * Checks identity card numbers by format, by a strictly parsed birth date no later than today,
 * and, for 18 digits, by a weighted check character.
 */
package com.qualarix.dingpiao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验：18位（出生日期和 ISO 7064 MOD 11-2 校验码）或15位旧号码（出生日期）
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean validate(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // 15-digit numbers hold a two-digit birth year, so 19 is prefixed to make yyyyMMdd.
            return isValidDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 187 gives 187 % 11 = 0, so the last character must be 1; a remainder
        // of 2 requires X.
        return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
    }

    /** yyyyMMdd 是真实存在且不晚于今天的日期 */
    private boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Rejects impossible dates such as a 30th of February instead of rolling them over.
        format.setLenient(false);
        try {
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
