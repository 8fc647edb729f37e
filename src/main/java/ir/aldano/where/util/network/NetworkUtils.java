/*
 * Static helpers: isConnected asks ConnectivityManager for the active network and is true only
 * when one exists and is connected; showNoConnectionDialog shows an alert with a single OK button.
 */
package ir.aldano.where.util.network;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.aldano.where.R;
import ir.aldano.where.data.TextFormatter;

/**
 * Whether the device is online, and the dialog that says it is not.
 */
public final class NetworkUtils {

    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, which makes isConnected false.
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoConnectionDialog(final Context context) {
        // Each string passes through TextFormatter.format; the null listener means OK just closes
        // the dialog.
        new AlertDialog.Builder(context)
                .setTitle(TextFormatter.format(context.getString(R.string.no_connection)))
                .setMessage(TextFormatter.format(context.getString(R.string.no_connection_message)))
                .setPositiveButton(TextFormatter.format(context.getString(R.string.ok)), null)
                .show();
    }
}
