/*
 * Shows an offer page in a WebView. When a network is connected, the URL goes to
 * OfferPageDownloadTask; offline, a cached copy is loaded from a per-offer folder in external
 * storage, or in internal storage when external storage is unavailable. File names are checked so
 * the resolved path stays inside that folder.
 */
package ir.aldano.where;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.where.util.network.NetworkUtils;
import ir.aldano.where.storage.ExternalStorage;

import java.io.File;
import java.io.IOException;

public class OfferPage extends SherlockFragmentActivity {

    WebView webView;
    private String url;

    int offerId;

    /**
     * Uses getExternalFilesDir when ExternalStorage reports it available, else getFilesDir; either
     * way the offers/offerId folder is created if missing before the name is checked.
     */
    final String getOfferFilePath(String name, int offerId) {
        String path;

        if (ExternalStorage.isAvailable()) {
            String dirPath = getExternalFilesDir(null).toString() + "/offers/" + offerId;
            File dir = new File(dirPath);
            if (!dir.exists()) dir.mkdirs();
            path = resolveInside(dirPath, name);
        } else {
            String dirPath = getFilesDir().getPath() + "/offers/" + offerId;
            File dir = new File(dirPath);
            if (!dir.exists()) dir.mkdirs();
            path = resolveInside(dirPath, name);
        }

        return path;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; for example, the name
     * "../3/page.html" in folder offers/2 resolves into offers/3 and is rejected. The separator
     * suffix also rejects a sibling such as offers/20 and the folder itself. The returned path is
     * dirPath/name, not the canonical form.
     */
    private static String resolveInside(String dirPath, String name) {
        File dir = new File(dirPath);
        File file = new File(dir, name);
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            if (!target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Offer file outside of offer folder: " + name);
            }
        } catch (IOException e) {
            // A canonicalization failure is reported as the same exception type.
            throw new IllegalArgumentException(e);
        }
        return dirPath + "/" + name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_page);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        int titleId = Resources.getSystem()
                .getIdentifier("action_bar_title", "id", "android");
        if (titleId == 0)
            titleId = R.id.abs__action_bar_title;
        TextView abTitle = (TextView) findViewById(titleId);
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
        abTitle.setTypeface(customTypeface);

        webView = (WebView) findViewById(R.id.webView);
        webView.setOnLongClickListener(new OfferPageLongClickListener(this));

        // The URL extra also serves as the cached file name when offline.
        url = getIntent().getStringExtra("URL");
        offerId = getIntent().getIntExtra("Offer_ID", 0);

        if (NetworkUtils.isConnected(this)) {
            new OfferPageDownloadTask(this).execute(url);
        } else {
            try {
                webView.loadUrl("file://" + getOfferFilePath(url, offerId));
            } catch (IllegalArgumentException e) {
                // A rejected name is only printed, and the WebView stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Home closes the page; every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

}
