/*
 * Checks an email address against one full-string regular expression; null returns false, and the
 * last domain label needs at least two letters.
 */
package it.velreria.mediacom.logincustom.validator;

import java.util.regex.Pattern;

public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    public boolean validate(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
