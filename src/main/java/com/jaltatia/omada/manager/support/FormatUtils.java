/*
 * Formats durations and byte counts as short readable strings and masks the local part of email
 * addresses. Locale.ROOT keeps the output independent of the default locale. maskEmail validates
 * the address and then hands the masking to maskMiddle.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.ValidationUtil;

import java.util.Locale;

public class FormatUtils {

    public static String formatDuration(long seconds) {
        long minutes;
        long hours;
        // Negative seconds are clamped to zero, which gives "0s".
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 60) { // 1m
            return String.format(Locale.ROOT, "%ds", seconds);
        } else if (seconds < (60 * 60)) { // 1h
            minutes = seconds / 60;
            return String.format(Locale.ROOT, "%dm", minutes);
        } else {
            // At one hour or more, minutes are taken from the remainder after whole hours and
            // leftover seconds are dropped. For example, 3725 seconds gives 1h2m, and 125 seconds
            // gives 2m.
            hours = seconds / (60 * 60);
            minutes = (seconds % (60 * 60)) / 60;
            return String.format(Locale.ROOT, "%dh%dm", hours, minutes);
        }
    }


    public static String formatSize(long bytes) {
        float temp;
        if (bytes < 0) {
            bytes = 0;
        }
        if (bytes < 1024) {
            return String.format(Locale.ROOT, "%dBytes", bytes);
        } else if (bytes < (1024 * 1024)) {
            // Sizes use 1024-based units with two decimals, so 1536 bytes gives 1.50KB. Anything
            // of a megabyte or more is always shown in MB.
            temp = (float) bytes / 1024.0f;
            return String.format(Locale.ROOT, "%.2fKB", temp);
        } else {
            temp = (float) bytes / (1024.0f * 1024.0f);
            return String.format(Locale.ROOT, "%.2fMB", temp);
        }
    }

    public static String maskEmail(String email) {
        // An address is masked only if it passes validation and splits into exactly two parts.
        // Anything else is returned unchanged.
        if (ValidationUtil.isEmail(email)) {
            String[] filter = email.split("@");
            if (filter.length == 2) {
                // keep the first char and the last 2 chars of the local part
                String firstMask = filter[0];
                firstMask = maskMiddle(firstMask, 1, 2);
                StringBuilder newEmail = new StringBuilder();
                newEmail.append(firstMask);
                newEmail.append("@");
                newEmail.append(filter[1]);
                email =  newEmail.toString();
            }

        }
        return email;
    }

    public static String maskMiddle(String text, int front, int back) {
        if (StringUtil.isEmpty(text)) {
            return "*";
        } else {
            // Text of up to three characters is replaced entirely by three stars, which also hides
            // its length.
            if (text.length() <= 3) {
                text = "***";
            } else if (front < text.length() && front >= 0) {
                if (back < text.length() && back >= 0) {
                    // If front or back is out of range, or together they leave no middle, the text
                    // is returned unmasked. For example, "abcdef" with front 1 and back 2 keeps
                    // "a" and "ef" and gives "a***ef".
                    if (front + back < text.length()) {
                        String stars = "";
                        for (int i = 0; i < text.length() - front - back; i++) {
                            stars += "*";
                        }
                        text = text.substring(0, front) + stars + text.substring(text.length() - back, text.length());
                    }
                }
            }
            return text;
        }
    }

    private FormatUtils() {
    }
}
