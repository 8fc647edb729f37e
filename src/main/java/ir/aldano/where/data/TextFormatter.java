package ir.aldano.where.data;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UProperty;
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

    /**
     * The Persian letters ICU's shaping joins its neighbours to but leaves unshaped (peh, tcheh,
     * jeh, keheh, gaf, farsi yeh), and their isolated, final, initial and medial forms.
     */
    private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
    private static final String[] FORMS = {"\uFB56\uFB57\uFB58\uFB59", "\uFB7A\uFB7B\uFB7C\uFB7D", "\uFB8A\uFB8B",
        "\uFB8E\uFB8F\uFB90\uFB91", "\uFB92\uFB93\uFB94\uFB95", "\uFBFC\uFBFD\uFBFE\uFBFF"};

    public static String format(final String text) {
        final StringBuilder letters = new StringBuilder(text);
        for (int i = 0; i < letters.length(); i++) {
            for (int letter = 0; letter < FORMS.length; letter++) {
                if (FORMS[letter].indexOf(letters.charAt(i)) >= 0) {
                    letters.setCharAt(i, PERSIAN.charAt(letter));
                }
            }
        }
        final StringBuilder shaped;
        try {
            shaped = new StringBuilder(SHAPING.shape(letters.toString()));
        } catch (final ArabicShapingException e) {
            return text;
        }
        for (int i = 0; i < shaped.length(); i++) {
            final int letter = PERSIAN.indexOf(shaped.charAt(i));
            if (letter >= 0) {
                final int before = decomposition(shaped, i, -1);
                final int after = decomposition(shaped, i, 1);
                final boolean joinedBefore = before == UCharacter.DecompositionType.INITIAL
                        || before == UCharacter.DecompositionType.MEDIAL;
                final boolean joinedAfter = FORMS[letter].length() == 4 && (after == UCharacter.DecompositionType.FINAL
                        || after == UCharacter.DecompositionType.MEDIAL || after == -2);
                shaped.setCharAt(i, FORMS[letter].charAt(joinedBefore ? (joinedAfter ? 3 : 1) : (joinedAfter ? 2 : 0)));
            }
        }
        return shaped.toString();
    }

    /**
     * The decomposition type of the nearest letter before (step -1) or after (step 1) position i,
     * marks skipped: -1 when there is none, -2 when it is one of the unshaped Persian letters.
     */
    private static int decomposition(final CharSequence text, final int i, final int step) {
        for (int j = i + step; j >= 0 && j < text.length(); j += step) {
            if (UCharacter.getIntPropertyValue(text.charAt(j), UProperty.JOINING_TYPE) != UCharacter.JoiningType.TRANSPARENT) {
                return PERSIAN.indexOf(text.charAt(j)) >= 0 ? -2
                        : UCharacter.getIntPropertyValue(text.charAt(j), UProperty.DECOMPOSITION_TYPE);
            }
        }
        return -1;
    }
}
