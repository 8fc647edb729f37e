/*
 * Lists markers from the shared MixViewState and filters them by title when a search intent
 * arrives. A search replaces the data set's location list with the matches, sets the running flag
 * and restarts this activity so onCreate rebuilds from the filtered data. Choosing the search row
 * puts the saved list back in the same way. titles holds the text shown and targets holds each
 * row's url, matched by list position.
 */
package ir.aldano.where;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.aldano.where.customviews.ToastUtil;
import ir.aldano.where.data.DataSourceList;
import ir.aldano.where.data.LocationDataSet;
import ir.aldano.where.lib.marker.LocationMarker;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MixListView extends ListActivity {

	private MixViewState ms;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ms = MixView.getMixState();
		targets = new Vector<String>();
		titles = new Vector<CharSequence>();
		
		LocationDataSet ds = ms.dataSource;
		// While a search is running, "search" goes first in targets to line up with the header
		// view added below, which takes list position 0; position 1 then maps to the marker url at
		// targets index 1.
		if (ms.running && ds.size() > 0)
			targets.add("search");
		// When the data set is empty, no rows, header or adapter are set.
		if (ds.size() > 0) {
			// Every visible marker is listed, in the data set's order.
			for (int i = 0; i < ds.size(); i++) {
				LocationMarker ma = ds.get(i);
				if (ma.isVisible()) {
					if (ma.getWebpage() != null) {
						underlinedTitle = new SpannableString(ma.getName());
						underlinedTitle.setSpan(new UnderlineSpan(), 0, underlinedTitle.length(), 0);
						titles.add(underlinedTitle);
					} else
						titles.add(new SpannableString(ma.getName()));
					// A marker without a url gets an empty string, which the click handler turns
					// into the no-website toast.
					if (ma.getWebpage() != null)
						targets.add(ma.getWebpage());
					else
						targets.add("");
				}
			}
			
			if (ms.running) {
				TextView tv = new TextView(this);
				tv.setVisibility(TextView.VISIBLE);
				tv.setText(getString(R.string.search_active_1) + " "
						+ DataSourceList.getName()
						+ getString(R.string.search_active_2));
				tv.setWidth(MixView.getPaintScreen().getWidth());
				tv.setPadding(10, 2, 0, 0);
				tv.setBackgroundColor(Color.DKGRAY);
				tv.setTextColor(Color.WHITE);
				getListView().addHeaderView(tv);
			}
			setListAdapter(new ArrayAdapter<CharSequence>(this,
					android.R.layout.simple_list_item_1, titles));

			getListView().setTextFilterEnabled(true);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mapItem = menu.add(1, 1,  1, getString(R.string.menu_item_3));
        MenuItem cameraItem = menu.add(1, 2,  2, getString(R.string.map_menu_cam_mode));
        mapItem.setIcon(android.R.drawable.ic_menu_mapmode);
        cameraItem.setIcon(android.R.drawable.ic_menu_camera);
        return true;
 }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		
		switch (item.getItemId()) {
			
			case 1:
				i = new Intent(this, MixMap.class);
				startActivityForResult(i, 20);
					
			case 2:
				finish();
				break;
		}
	return true;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		String url = null;
		// A position past the end of targets leaves url null, which also ends in the no-website
		// toast.
		if (position < targets.size()) {
			url = targets.get(position);
		}
		if (url != null && url.length() > 0) {
			// "search" acts as a marker value: clearing running and restoring originalList, then
			// finishing and starting a fresh instance, rebuilds the list from the unfiltered data.
			if ("search".equals(url)) {
				ms.running = false;
				ms.dataSource.locations = originalList;
				finish();
				Intent i = new Intent(this, MixListView.class);
				startActivityForResult(i, 42); 
			} else {
				try {
					// Only targets beginning with "webpage" are opened; any other non-empty target
					// does nothing.
					if (url.startsWith("webpage")) {
						url = url.trim();
						ms.owner.getImageProvider().loadWebPage(url, this);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			ToastUtil.makeText(this, getString(R.string.no_website_available), Toast.LENGTH_LONG).show();
		}
	}

	private Vector<CharSequence> titles;
	private Vector<String> targets;
	
	/**
	 * Static so the saved and filtered lists survive the finish-and-restart done by a search and
	 * by the search row.
	 */
	public static List searchResults;
	public static List originalList;
	private static String searchQuery = "";
	private static SpannableString underlinedTitle;
	
	@Override
	protected void onNewIntent (Intent intent) {
		// setIntent makes getIntent return this search intent from now on.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			LocationDataSet ds = ms.dataSource;
			if (!ms.running)
			{
				originalList = ds.locations;
				MixMap.mixLocations = ds.locations;
			}
			searchResults = new ArrayList();
			Log.d("SEARCH-------------------0", "" + query);
			searchQuery = query;
			targets = new Vector<String>();
			titles = new Vector<CharSequence>();
				
			// Matching is a case-insensitive substring test: query "caf" matches title "Grand
			// Cafe" because indexOf returns 6, and an empty query matches every title.
			for (int i=0 ; i<ds.size() ; i++) {
				LocationMarker ma = ds.get(i);
				// titles hold the shaped forms of their letters (TextFormatter); NFKC gives the
				// letters back to be compared with the typed query
				if (Normalizer.normalize(ma.getName(), Normalizer.Form.NFKC).toLowerCase().indexOf(searchQuery.toLowerCase()) != -1) {
					searchResults.add(ma);
						titles.add(new SpannableString(ma.getName()));
					if (ma.getWebpage() != null)
						targets.add(ma.getWebpage());
					else
						targets.add("");	
				}
			}
					
			// With no matches the data set is left unchanged and only a toast is shown.
			if (titles.size() == 0) {
				ToastUtil.makeText(this, getString(R.string.search_failed_notification),Toast.LENGTH_LONG).show();
				return;
			} else {
				ds.locations = searchResults;
				ms.running = true;
				finish();
				Intent i = new Intent(this, MixListView.class);
				startActivityForResult(i, 42);
			}
		}
	}
	
}
