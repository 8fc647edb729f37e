package ir.aldano.where;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows the bundled help page in a WebView. It uses the same action-bar setup as the other
 * screens: up navigation that finishes the activity, and a title typeface loaded from the assets
 * font. A HelpLongClickListener bound to this activity handles long presses on the page.
 */
public class TextHelpActivity extends SherlockFragmentActivity {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_help_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        WebView wv = (WebView)findViewById(R.id.webView);
        wv.setOnLongClickListener(new HelpLongClickListener(this));

        wv.loadUrl("file:///android_asset/help.html");
        // When the system has no action_bar_title id, getIdentifier gives 0 and the
        // ActionBarSherlock title id is used.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if(titleId==0)titleId = R.id.abs__action_bar_title;
        TextView actionBarTitle = (TextView) findViewById(titleId);
        Typeface typeface = Typeface.createFromAsset(TextHelpActivity.this.getAssets(), "fonts/DroidSansArabic.ttf");
        actionBarTitle.setTypeface(typeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;

    }


}
