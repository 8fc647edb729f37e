/*
 * Lets the user pick a layer from a spinner filled with the layers that contain locations and type
 * a search term, with the search itself started from the button by SearchClickListener. The
 * database is opened only long enough to read that layer list, so the spinner adapter works on an
 * in-memory list.
 */
package ir.aldano.where;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.where.database.DataAdapter;

import java.util.ArrayList;

/**
 * This class is Advance Search all of layers that present in 
 * location list and choose a layer to view the list of location inside that layer.
 */
public class AdvanceSearch extends SherlockFragmentActivity {

	private Button searchButton;

	Spinner layerSpinner;
	ListView locationList;

	EditText searchEditText;
	DataAdapter dataManager;
	ArrayList resultList;
	SearchResultAdapter resultAdapter;
	ProgressDialog progressDialog;
	/**
	 * Built when the activity object is constructed, before onCreate runs, and handed the activity
	 * itself rather than any view.
	 */
	private View.OnClickListener searchClickListener = new SearchClickListener(
			this);

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		layerSpinner = (Spinner) findViewById(R.id.spLayers);
		locationList = (ListView) findViewById(R.id.lvLocations);

		searchEditText =  (EditText) findViewById(R.id.etSearch);

		searchButton = (Button) findViewById(R.id.bSearch);
		searchButton.setOnClickListener(searchClickListener);

		dataManager = new DataAdapter(this);
		// createDatabase is called before openDatabase, the same order used at application start,
		// and this happens again on every creation of this activity.
		dataManager.createDatabase();
		dataManager.openDatabase();
		ArrayList layers = dataManager.getLayersWithLocations();

		// The connection is closed right after the query and before the adapter is built, so
		// nothing here keeps the database open while the screen is shown.
		dataManager.close();
		SearchListAdapter adapter = new SearchListAdapter(this, layers);
		layerSpinner.setAdapter(adapter);

		// A 0 from getIdentifier means there is no native title id, so the ActionBarSherlock title
		// id is used.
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
		return true;
	}

}
