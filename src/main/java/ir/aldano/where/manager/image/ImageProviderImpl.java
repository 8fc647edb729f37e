/*
 * Implements ImageProvider in two ways: a marker key is handed to this app's LocationInfo
 * activity, and a URL is shown in a WebView inside an untitled dialog that fills the screen.
 */
package ir.aldano.where.manager.image;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import ir.aldano.where.MixView;

/**
 * Opens a place's information screen, and shows web pages in a dialog.
 */
public final class ImageProviderImpl implements ImageProvider {

    private static final String WEBPAGE = "webpage:";

    private final Context context;

    public ImageProviderImpl(final Context context) {
        this.context = context;
    }

    @Override
    public void search(final String key, final MixView mixView) {
        // setPackage limits resolution of the action to this app's own activities; the key travels
        // as the Location_ID string extra.
        final Intent intent = new Intent("ir.aldano.where.LocationInfo").setPackage(context.getPackageName());
        intent.putExtra("Location_ID", key);
        mixView.startActivity(intent);
    }

    @Override
    public void loadWebPage(final String url, final Context context) {
        String address = url;
        while (address.startsWith(WEBPAGE)) {
            address = address.substring(WEBPAGE.length());
        }
        final WebView webView = new WebView(context);
        webView.loadUrl(address);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        // Set after setContentView so the window fills the screen both ways.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
