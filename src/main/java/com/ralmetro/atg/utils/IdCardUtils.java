/*
 * validateCard trims and upper-cases the input, then picks validate18 or validate15 by length.
 * Each of these checks the digit pattern, checks the two-digit region prefix against
 * PROVINCE_CODES and checks the embedded birth date through isBirthday. Only the 18-character form
 * carries a check character, which is computed from WEIGHTS and CHECK_CODES. Instances hold no
 * state.
 */
package com.ralmetro.atg.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks Chinese resident ID numbers: the 18-digit number with its check character and the old
 * 15-digit one.
 */
public class IdCardUtils {

    /** Weights of the first 17 digits in the check sum. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for each remainder of the sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** First two digits of the provinces, regions and municipalities. */
    private static final String[] PROVINCE_CODES = {"11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    /**
     * Whether card is a valid ID number: 18 characters whose last one matches the check sum (x
     * may be lower case), or 15 digits; the province code and the birth date must be real, and
     * the birth date not in the future.
     */
    public boolean validateCard(String card) {
        if (card == null) {
            return false;
        }
        // Upper-casing lets a trailing x match the X in the pattern and in CHECK_CODES; Locale.US
        // keeps this independent of the device language.
        String id = card.trim().toUpperCase(Locale.US);
        if (id.length() == 18) {
            return validate18(id);
        } else if (id.length() == 15) {
            return validate15(id);
        }
        return false;
    }

    private boolean validate18(String id) {
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        // The region is characters 0 to 1 and the birth date characters 6 to 13, read as yyyyMMdd.
        if (!isProvince(id.substring(0, 2)) || !isBirthday(id.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        // Subtracting '0' turns each character into its digit value. For example, seventeen 1s
        // give a sum equal to the sum of the weights, 100; 100 % 11 is 1, so the check character
        // must be CHECK_CODES[1], '0'.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum is never negative, so the remainder 0 to 10 always indexes CHECK_CODES.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private boolean validate15(String id) {
        if (!id.matches("^\\d{15}$")) {
            return false;
        }
        // The old number holds only a two-digit year at characters 6 to 7, so "19" is put in
        // front; digits 6 to 11 of "800101" become "19800101".
        return isProvince(id.substring(0, 2)) && isBirthday("19" + id.substring(6, 12), "yyyyMMdd");
    }

    private boolean isProvince(String code) {
        for (String province : PROVINCE_CODES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-lenient parsing rejects impossible dates such as 20180230 instead of rolling them into
     * March.
     */
    private boolean isBirthday(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Date birthday = format.parse(date);
            // The date must lie before the present moment and its year must be 1900 or later.
            return birthday.before(new Date()) && Integer.parseInt(date.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
