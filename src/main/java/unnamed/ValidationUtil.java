/*
 * Each public check reads a field's trimmed text and tests it with a regex or a numeric range. On
 * failure it goes through fail, which marks the field, focuses it, shows a Snackbar when a layout
 * is given and returns false. Checks are written as ok || fail(...), so fail runs only when the
 * test is false. Several public methods only delegate to another check under a different name.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

/**
 * Input checks of the EMI and MPIN-reset screens. A failed check marks its field (setError) and
 * shows why in a Snackbar on the given layout, then returns false.
 */
public final class ValidationUtil {

    private ValidationUtil() {
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Any text Double.parseDouble rejects, including the empty string, becomes -1, so the
     * positive-only checks below reject it instead of throwing.
     */
    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean fail(EditText field, CoordinatorLayout layout, String why) {
        field.setError(why);
        field.requestFocus();
        if (layout != null) Snackbar.make(layout, why, Snackbar.LENGTH_LONG).show();
        return false;
    }

    // ---- EMI ---------------------------------------------------------------

    /** Loan amount: a number above 0. */
    public static boolean validateAmount(EditText field, Context context, CoordinatorLayout layout) {
        return number(text(field)) > 0 || fail(field, layout, "Enter a loan amount above 0");
    }

    /** Tenure: whole months, 1 to 360. */
    public static boolean validateTenure(EditText field, Context context, CoordinatorLayout layout) {
        String months = text(field);
        // The regex runs first and caps the text at three digits, so parseInt can neither throw
        // nor overflow. "0" passes the regex but fails >= 1; "360" passes and "361" fails. &&
        // binds tighter than ||, so fail runs only when the whole range test is false.
        return months.matches("\\d{1,3}") && Integer.parseInt(months) >= 1 && Integer.parseInt(months) <= 360
                || fail(field, layout, "Enter the tenure in months, 1 to 360");
    }

    /** Yearly interest rate in percent: above 0, at most 100. */
    public static boolean validateInterestRate(EditText field, Context context, CoordinatorLayout layout) {
        double rate = number(text(field));
        // Non-numeric input parses to -1 and fails the > 0 test; 100 itself is accepted.
        return rate > 0 && rate <= 100 || fail(field, layout, "Enter an interest rate above 0 and up to 100%");
    }

    // ---- Debit card --------------------------------------------------------

    public static boolean validateCardNumber(EditText field, Context context, CoordinatorLayout layout) {
        return text(field).matches("\\d{16}") || fail(field, layout, "Enter the 16-digit card number");
    }

    public static boolean validateAccountNumber(EditText field, Context context, CoordinatorLayout layout) {
        return text(field).matches("\\d{9,18}") || fail(field, layout, "Enter a valid account number (9 to 18 digits)");
    }

    /** Expiry MM/YY, not before the current month. */
    public static boolean validateExpiryDate(EditText field, Context context, CoordinatorLayout layout) {
        String expiry = text(field);
        if (expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            Calendar now = Calendar.getInstance();
            // Both sides are encoded as two-digit year times 100 plus month, so "07/27" becomes
            // 2707 and the two values compare in month order.
            int yearMonth = Integer.parseInt(expiry.substring(3)) * 100 + Integer.parseInt(expiry.substring(0, 2));
            // Calendar.MONTH is zero-based, hence the + 1, and the year is reduced mod 100 to
            // match the two-digit input; an expiry equal to the current month passes.
            int current = (now.get(Calendar.YEAR) % 100) * 100 + now.get(Calendar.MONTH) + 1;
            if (yearMonth >= current) return true;
        }
        return fail(field, layout, "Enter a valid expiry date (MM/YY)");
    }

    // ---- MPIN --------------------------------------------------------------

    /** MPIN: 4 to 6 digits. */
    public static boolean validateMpin(EditText field, Context context, CoordinatorLayout layout) {
        return text(field).matches("\\d{4,6}") || fail(field, layout, "Enter an MPIN of 4 to 6 digits");
    }

    public static boolean validateNewMpin(EditText field, Context context, CoordinatorLayout layout) {
        return validateMpin(field, context, layout);
    }

    /** Strength: the MPIN must not be one digit repeated. */
    public static boolean checkMpinStrength(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        // (\d)\1* matches a string made of one digit repeated, such as "1111" or a lone "7";
        // "1121" does not match and passes. Length is not checked here.
        return !text(mpin).matches("(\\d)\\1*") || fail(mpin, layout, "MPIN must not repeat a single digit");
    }

    /** Pattern: the MPIN must not run up or down in steps of one (1234, 9876). */
    public static boolean checkMpinPattern(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        String pin = text(mpin);
        boolean up = true;
        boolean down = true;
        // up survives only if every neighbouring difference is +1, and down only if every one is
        // -1: "1234" keeps up, "9876" keeps down, "1243" clears both.
        for (int i = 1; i < pin.length(); i++) {
            up &= pin.charAt(i) - pin.charAt(i - 1) == 1;
            down &= pin.charAt(i) - pin.charAt(i - 1) == -1;
        }
        // Texts shorter than two characters pass unjudged, because the loop never runs and both
        // flags would stay true.
        return pin.length() < 2 || !(up || down) || fail(mpin, layout, "MPIN must not be a sequence like 1234");
    }

    /** The confirmation must equal the MPIN. */
    public static boolean checkMpinMatch(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        // The error goes on the confirmation field, not on the MPIN field.
        return text(confirm).equals(text(mpin)) || fail(confirm, layout, "MPIN and confirm MPIN do not match");
    }

    public static boolean validateMpinMatch(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        // Delegates to the repeated-digit check; the equality check is reached through
        // validateConfirmMpin.
        return checkMpinStrength(mpin, confirm, context, layout);
    }

    public static boolean validateMpinPattern(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        return checkMpinPattern(mpin, confirm, context, layout);
    }

    public static boolean validateConfirmMpin(EditText mpin, EditText confirm, Context context, CoordinatorLayout layout) {
        return checkMpinMatch(mpin, confirm, context, layout);
    }

    // ---- Marking -------------------------------------------------------------

    /** Puts the cursor on the field and selects its text, so the next input replaces it. */
    public static void highlightField(EditText field, Context context) {
        // Unlike fail, this sets no error text and shows no Snackbar; it only focuses the field
        // and selects its text.
        field.requestFocus();
        field.selectAll();
    }

    public static void markInvalid(EditText field, Context context) {
        highlightField(field, context);
    }
}
