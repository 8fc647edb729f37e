package ir.aldano.where.customviews;

import android.content.Context;
import android.widget.Toast;

import ir.aldano.where.data.TextFormatter;

/**
 * Toasts with their Persian text readied for display.
 */
public final class ToastUtil {

    public static Toast makeText(final Context context, final CharSequence text, final int duration) {
        return Toast.makeText(context, TextFormatter.format(text.toString()), duration);
    }
}
