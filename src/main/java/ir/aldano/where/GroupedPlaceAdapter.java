/*
 * Shows map layers as a two-level expandable list, with decrypted names and an optional icon file
 * for each layer. groups holds the top layers, and childrenByGroup maps each of them to its child
 * layers. Each child row queries the database for sub-layers. If it has any, the row becomes a
 * nested ChildListView, backed by a new GroupedPlaceAdapter that holds this layer as its only
 * group, so deeper levels nest the same way. Rows without sub-layers get an ItemClickListener.
 * showLayerPlaces reads the position and zoom range from a MixMap or MixView context and then
 * posts an online or offline loading runnable on the UI thread.
 */
package ir.aldano.where;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Layer;
import ir.aldano.location.Location2;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.util.network.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class GroupedPlaceAdapter extends BaseExpandableListAdapter {

    /**
     * Keys are the Layer objects from groups; every lookup passes groups.get(position), so the
     * keys and the groups list must stay in step.
     */
    private HashMap childrenByGroup;
    private ArrayList groups;
    Context context;

    private LayoutInflater inflater;

    /**
     * Set by showLayerPlaces from the hosting screen just before this adapter is handed to a
     * loading runnable.
     */
    Location location;
    double radius;
    /**
     * Replaced by a new DataAdapter on each getChildView call and closed in both branches of that
     * call.
     */
    DataAdapter database;
    /**
     * Cleared to null by showLayerPlaces before the offline loading runnable is posted.
     */
    Location2[] places;

    public GroupedPlaceAdapter(ArrayList<Layer> groups, HashMap<Layer, ArrayList<Layer>> children, Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.childrenByGroup = children;
        this.groups = groups;
    }

    // Reads the current position and range of the hosting screen, then loads the places of the layer
    public static void showLayerPlaces(GroupedPlaceAdapter adapter, int layerId) {
        // Both dialogs are built, but only the one for the connectivity branch taken is passed on.
        ProgressDialog onlineDialog = new ProgressDialog(adapter.context);
        ProgressDialog offlineDialog = new ProgressDialog(adapter.context);
        // The context must be a SlidingFragmentActivity or this cast throws ClassCastException; it
        // is used only to post work onto the UI thread.
        com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity activity = (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) adapter.context;
        // The classes are compared exactly, so a subclass of MixMap or MixView matches neither
        // test, and location and radius then keep their earlier values.
        if (adapter.context.getClass() == MixMap.class) {
            adapter.location = ((MixMap) adapter.context).getMixContext().getLocationProvider().getCurrentLocation();
            adapter.radius = MixMap.getViewState().zoomRange;
        }
        if (adapter.context.getClass() == MixView.class) {
            MixView mixView = (MixView) adapter.context;
            adapter.location = mixView.getMixState().owner.getLocationProvider().getCurrentLocation();
            adapter.radius = mixView.getMixState().zoomRange;
        }
        // Offline, LocationLoadRunnable gets the offline dialog; online, DownloadLocationsRunnable
        // gets the other one, and either is run through runOnUiThread.
        if (!NetworkUtils.isConnected(adapter.context)) {
            adapter.places = null;
            activity.runOnUiThread(new LocationLoadRunnable(adapter, offlineDialog, layerId));
        } else {
            activity.runOnUiThread(new DownloadLocationsRunnable(adapter, onlineDialog, layerId));
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList<?>) childrenByGroup.get(groups.get(groupPosition))).get(
                childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return ((ArrayList<Layer>) childrenByGroup.get(groups.get(groupPosition))).get(childPosition).layerId;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A fresh row is inflated every time and convertView is not reused, since this row may be
        // swapped for a nested list further down.
        convertView = inflater.inflate(R.layout.list_item, parent, false);

        TextView tv = (TextView) convertView.findViewById(R.id.lblListItem);

        final Layer l = getChildItem(groupPosition, childPosition);
        tv.setText(AesCipher.decrypt(l.layerName));

        String path;
        if (ExternalStorage.isAvailable()) {
            //layer images are stored on external storage when it is available
            path = context.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.imagesFolder;
        } else {
            path = context.getFilesDir().getPath() + "/" + ExternalStorage.imagesFolder;
        }
        // The icon file is named by layer id, so layer 12 looks for 12.png in the images folder
        // chosen above.
        File f = new File(path, String.valueOf(l.layerId) + ".png");

        if (f.exists()) {
            Drawable icon = Drawable.createFromPath(f.getAbsolutePath());
            BitmapDrawable bd = (BitmapDrawable) icon;

            Bitmap bm = bd.getBitmap();

            // The display size sets the icon size; any context that is not exactly MixMap is cast
            // to MixView here.
            Display display;
            if (context.getClass() == MixMap.class) {
                display = ((MixMap) context).getWindowManager().
                        getDefaultDisplay();
            } else {
                display = ((MixView) context).getWindowManager().
                        getDefaultDisplay();
            }
            // The icon is scaled to a square one eighth of the display height (an 800 px tall
            // display gives 100 x 100) and placed at the right end of the text.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, display.getHeight() / 8, display.getHeight() / 8, true);

            Drawable scaled = new BitmapDrawable(context.getResources(), scaledBitmap);

            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, scaled, null);
        }

        database = new DataAdapter(context);

        //checking grand children
        database.createDatabase();
        // createDatabase runs before openDatabase on every call, and both run before any query.
        database.openDatabase();
        Cursor subLayers = database.queryLayersByParent(getChildItem(groupPosition, childPosition).layerId);
        boolean hasChild = false;

        // hasChild is true only when the layer has at least one sub-layer row.
        if (subLayers.moveToFirst() && subLayers.getCount() > 0) {
            hasChild = true;
        }
        ChildListView elv;

        if (hasChild) {
            try {
                subLayers.close();

                // Column 0 is read as the layer id and the name is read by column name, the same
                // mapping used for the sub-layers below.
                Cursor c = database.queryLayerById(l.layerId);
                ArrayList<Layer> groups = new ArrayList<Layer>();
                HashMap<Layer, ArrayList<Layer>> children = new HashMap<Layer, ArrayList<Layer>>();
                //the selected layer
                if (c.moveToFirst()) {
                    //init new Layer object
                    Layer g = new Layer();
                    //set it's attribute
                    g.layerId = c.getInt(0);
                    g.layerName = c.getString(c.getColumnIndex(DataAdapter.layerNameColumn));
                    //update array list of layers
                    groups.add(g);
                }
                c.close();
                groups.trimToSize();

                // groups holds at most the one selected layer, so this loop collects only its
                // direct sub-layers.
                for (Layer r : groups) {
                    ArrayList<Layer> sub = new ArrayList<Layer>();

                    //sub layers
                    Cursor c2 = database.queryLayersByParent(r.layerId);
                    if (c2.moveToFirst() && c2.getCount() > 0) {
                        do {
                            //init new Layer object
                            Layer h = new Layer();
                            //set it's attribute
                            h.layerId = c2.getInt(0);
                            h.layerName = c2.getString(c2.getColumnIndex(DataAdapter.layerNameColumn));
                            //update array list of sub layers
                            sub.add(h);
                        } while (c2.moveToNext());
                    }
                    sub.trimToSize();
                    c2.close();
                    children.put(r, sub);
                }

                // The nested adapter runs this same getChildView for the sub-layers, so each level
                // of the layer tree repeats the check.
                GroupedPlaceAdapter adapter = new GroupedPlaceAdapter(groups, children, context);
                elv = new ChildListView(context);
                elv.setAdapter(adapter);
                // Left, top and bottom padding are set to zero and the right padding grows by 20
                // px.
                elv.setPadding(0, 0, elv.getPaddingRight() + 20, 0);
                return elv;
            } catch (Exception e) {
                // On any exception the trace is printed and the plain inflated row is returned,
                // without a click listener.
                e.printStackTrace();
            } finally {
                // The finally block closes the database on both the return path and the exception
                // path.
                database.close();
            }
        } else {
            subLayers.close();
            database.close();

            // A leaf layer keeps the plain row, and clicking it is handled by ItemClickListener.
            convertView.setOnClickListener(new ItemClickListener(this, l));
        }

        return convertView;
    }

    /**
     * Each group needs an entry in childrenByGroup, even an empty list, because the looked-up list
     * is dereferenced directly.
     */
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList<?>) childrenByGroup.get(groups.get(groupPosition)))
                .size();
    }

    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public int getGroupCount() {

        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return ((Layer) groups.get(groupPosition)).layerId;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        // Unlike child rows, group rows are recycled, with the title view cached in a
        // GroupViewHolder tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.list_group, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.lblListHeader);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        Layer l = getGroupItem(groupPosition);
        holder.title.setText(AesCipher.decrypt(l.layerName));

        String path;
        if (ExternalStorage.isAvailable()) {
            //layer images are stored on external storage when it is available
            path = context.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.imagesFolder;
        } else {
            path = context.getFilesDir().getPath() + "/" + ExternalStorage.imagesFolder;
        }
        File f = new File(path, String.valueOf(l.layerId) + ".png");

        if (f.exists()) {
            Drawable icon = Drawable.createFromPath(f.getAbsolutePath());
            BitmapDrawable bd = (BitmapDrawable) icon;

            Bitmap bm = bd.getBitmap();

            Display display;
            if (context.getClass() == MixMap.class) {
                display = ((MixMap) context).getWindowManager().
                        getDefaultDisplay();
            } else {
                display = ((MixView) context).getWindowManager().
                        getDefaultDisplay();
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, display.getHeight() / 8, display.getHeight() / 8, true);

            Drawable scaled = new BitmapDrawable(context.getResources(), scaledBitmap);

            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, scaled, null);
        } else {
            // a recycled row keeps no other layer's icon
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        return convertView;
    }

    /**
     * Ids are layer ids, but they are reported as unstable, so the list does not rely on them
     * across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false leaves clicks to the listeners set on the row views themselves.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private Layer getGroupItem(int groupPosition) {
        return (Layer) groups.get(groupPosition);
    }

    private Layer getChildItem(int groupPosition, int childPosition) {
        return ((ArrayList<Layer>) childrenByGroup.get(groups.get(groupPosition))).get(childPosition);
    }
}
