/*
 * Checks a password against one regular expression; for example abc123 passes, abcdef fails for
 * lack of a digit, and null fails before matching.
 */
package it.velreria.mediacom.logincustom.validator;

import java.util.regex.Pattern;

public class PasswordValidator {

    /** 6 to 20 characters, with at least one letter and one digit. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z]).{6,20}$");

    public boolean validate(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
