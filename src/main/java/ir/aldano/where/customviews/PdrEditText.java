/*
 * Builds an EditText from layout attributes and, outside the layout editor's preview, sets its
 * typeface from a font file in the app's assets.
 */
package ir.aldano.where.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the app's Persian font.
 */
public class PdrEditText extends EditText {

    public PdrEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Each new instance loads its own Typeface from the asset file.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DroidSansArabic.ttf"));
        }
    }
}
