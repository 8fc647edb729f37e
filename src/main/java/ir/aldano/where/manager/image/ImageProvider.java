package ir.aldano.where.manager.image;

import android.content.Context;

import ir.aldano.where.MixView;

/**
 * Opens what a marker leads to.
 */
public interface ImageProvider {

    /**
     * Opens the place of the touched marker, whose key is its location id.
     */
    void search(String key, MixView mixView);

    /**
     * Shows a marker's "webpage:" url in a web view.
     */
    void loadWebPage(String url, Context context);
}
