/*
 * Builds a two-level expandable list of layers from the local database. onCreateView reads the
 * root layers as groups, then queries each group's child layers by its id, and maps each group to
 * its child list before handing both to GroupedPlaceAdapter. The database helper is created,
 * opened and closed within one onCreateView call. Any exception during loading is printed, and the
 * inflated view is returned without an adapter set.
 */
package ir.aldano.where;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import ir.aldano.location.Layer;
import ir.aldano.where.database.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class GroupListFragment extends Fragment {
	/**
	 * Keyed by the Layer objects held in groups; each value is the ArrayList of that group's child
	 * layers.
	 */
	HashMap childrenMap;

	ExpandableListView expandableListView;

	ArrayList groups;

	GroupedPlaceAdapter adapter;

	private DataAdapter dbHelper;

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View localView = inflater.inflate(R.layout.layers, null);
		expandableListView = (ExpandableListView) localView.findViewById(R.id.lvExp);

		try {
			groups = new ArrayList();
			childrenMap = new HashMap();
			dbHelper = new DataAdapter(getActivity());
			dbHelper.createDatabase();
			dbHelper.openDatabase();
			final Cursor rootLayers = dbHelper.queryRootLayers();
			// moveToFirst returns false on an empty cursor, so no groups are added and the child
			// loop below does nothing.
			if (rootLayers.moveToFirst() && rootLayers.getCount() > 0) {
				do {
					final Layer localLayers = new Layer();
					// Column 0 is read as the layer id, while the name is looked up by column
					// name.
					localLayers.layerId = rootLayers.getInt(0);
					localLayers.layerName = rootLayers.getString(rootLayers
							.getColumnIndex(DataAdapter.layerNameColumn));
					groups.add(localLayers);
				} while (rootLayers.moveToNext());
			}
			groups.trimToSize();
			rootLayers.close();
			for (final Iterator localIterator = groups.iterator(); localIterator.hasNext();) {
				final Layer localLayers = (Layer) localIterator.next();
				final ArrayList localArrayList = new ArrayList();
				final Cursor subLayers = dbHelper.queryLayersByParent(localLayers.layerId);
				if (subLayers.moveToFirst() && subLayers.getCount() > 0) {
					do {
						final Layer subLayer = new Layer();
						subLayer.layerId = subLayers.getInt(0);
						subLayer.layerName = subLayers.getString(subLayers
								.getColumnIndex(DataAdapter.layerNameColumn));
						localArrayList.add(subLayer);
					} while (subLayers.moveToNext());
				}
				localArrayList.trimToSize();
				subLayers.close();
				// Every group gets an entry, even one with an empty child list, so the adapter
				// finds a list for any group.
				childrenMap.put(localLayers, localArrayList);
			}

			// The helper is closed only after all per-group queries finish, since each query goes
			// through it.
			dbHelper.close();
			adapter = new GroupedPlaceAdapter(groups, childrenMap, getActivity());
			expandableListView.setAdapter(adapter);
			return localView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localView;
	}
}
