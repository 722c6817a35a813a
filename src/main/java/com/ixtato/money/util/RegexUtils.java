/*
 * Validates phone input by matching the whole string; null answers false instead of throwing.
 */
package com.ixtato.money.util;

public class RegexUtils {

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
