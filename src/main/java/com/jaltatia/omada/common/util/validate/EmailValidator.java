/*
 * Validates e-mail addresses by length and then RegexPatterns.EMAIL, and passwords by length,
 * character set and the need for both a letter and a digit. isValidEmail and isValidAccountEmail
 * run the same check as isValid.
 */
package com.jaltatia.omada.common.util.validate;

import com.jaltatia.omada.common.util.regex.RegexPatterns;

/**
 * Checks of account e-mail addresses and account passwords.
 */
public class EmailValidator {

    private static final int MAX_EMAIL_LENGTH = 254;

    private static final int MIN_PASSWORD_LENGTH = 8;

    private static final int MAX_PASSWORD_LENGTH = 64;

    private EmailValidator() {
    }

    /**
     * True for an address of at most 254 characters matching RegexPatterns.EMAIL; null is
     * invalid.
     */
    public static boolean isValid(String email) {
        // The length test runs before the regex, so an over-long string is refused without being
        // matched.
        return email != null && email.length() <= MAX_EMAIL_LENGTH && RegexPatterns.EMAIL.matcher(email).matches();
    }

    public static boolean isValidEmail(String email) {
        return isValid(email);
    }

    /**
     * A cloud account name, which is its e-mail address.
     */
    public static boolean isValidAccountEmail(String accountName) {
        return isValid(accountName);
    }

    /**
     * 8 to 64 printable ASCII characters without spaces, with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH || password.length() > MAX_PASSWORD_LENGTH
                || !RegexPatterns.PASSWORD_PATTERN.matcher(password).matches()) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        // Once PASSWORD_PATTERN has passed, only ASCII remains, so letters are A-Z and a-z and
        // digits are 0-9. For example, abcdefg1 passes and 12345678 fails.
        for (char c : password.toCharArray()) {
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        return hasLetter && hasDigit;
    }
}
