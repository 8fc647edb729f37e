package ir.aldano.where.data;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Readies Persian text for display: joins the Arabic-script letters into their contextual
 * (initial, medial, final, isolated) presentation forms. Text already shaped, and text in other
 * scripts, comes back unchanged.
 */
public final class TextFormatter {

    private static final ArabicShaping SHAPING = new ArabicShaping(
            ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK);

    public static String format(final String text) {
        try {
            return SHAPING.shape(text);
        } catch (final ArabicShapingException e) {
            return text;
        }
    }
}
