/*
 * Binds a list of Layers to search list rows, each showing the decrypted layer name with the
 * layer's icon at its right end when one is stored. Rows are recycled through
 * SearchListViewHolder. The icon is read from <layerId>.png in the images folder, on external
 * storage when it is available and in internal files otherwise. Unlike the grouped list, the icon
 * is shown at its own size, without scaling.
 */
package ir.aldano.where;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Layer;
import ir.aldano.where.storage.ExternalStorage;

import java.io.File;
import java.util.ArrayList;

public final class SearchListAdapter  extends BaseAdapter {

    /**
     * Raw list whose elements are cast to Layer, so it must hold only Layer objects.
     */
    private ArrayList layers;
    private Context context;
    private LayoutInflater inflater;

    public SearchListAdapter(Context context, ArrayList layers) {
        this.layers = layers;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return layers.size();
    }

    @Override
    public Object getItem(int position) {
        return layers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the layer id.
        return ((Layer) layers.get(position)).layerId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchListViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);

            holder = new SearchListViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.lblListItem);

            convertView.setTag(holder);
        } else {
            holder = (SearchListViewHolder) convertView.getTag();
        }

        holder.title.setText(AesCipher.decrypt(((Layer) layers.get(position)).layerName));

        String path;
        if (ExternalStorage.isAvailable()) {
            //layer images are stored on external storage when it is available
            path = context.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.imagesFolder;
        } else {
            path = context.getFilesDir().getPath() + "/" + ExternalStorage.imagesFolder;
        }
        // Layer 12, for example, looks for 12.png in the folder chosen above.
        File f = new File(path, String.valueOf(((Layer) layers.get(position)).layerId) + ".png");

        // When no icon exists the old drawable is cleared, so a recycled row keeps no other
        // layer's icon.
        if (f.exists()) {
            Drawable icon = Drawable.createFromPath(f.getAbsolutePath());
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        return convertView;
    }
}
