/*
 * Shows a bundled HTML page in a web view under an action bar with an up button and a custom title
 * font; pressing up closes the activity.
 */
package ir.aldano.where;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * This class shows the about page of the app.
 * 
 */
public class AboutUS extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setOnLongClickListener(new AboutUsLongClickListener(this));

		webView.loadUrl("file:///android_asset/about.html");

		// getIdentifier returns 0 when the platform has no native action bar title id, and then
		// the ActionBarSherlock title view id is used instead.
		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitle == 0) {
			actionBarTitle = R.id.abs__action_bar_title;
		}

		final TextView titleTextView = (TextView) findViewById(actionBarTitle);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
		titleTextView.setTypeface(typeface);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
                finish();
				break;
		}

		// Returns true for every item, so all menu selections count as handled here.
		return true;
	}

}
