/*
 * Shows Location2 search results with a decrypted title and address, plus buttons to show each
 * result on the camera or the map. Each of the four views gets its own touch listener, which
 * carries this adapter and the row position and reads results to open the matching screen. Rows
 * are recycled through SearchResultViewHolder.
 */
package ir.aldano.where;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter {

    Context context;
    /**
     * Raw list whose elements are cast to Location2, both here and in the touch listeners.
     */
    ArrayList results;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context, ArrayList results) {
        this.context = context;
        this.results = results;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Location2) results.get(position)).locationId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_item, parent, false);

            holder = new SearchResultViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.showOnCam = (TextView) convertView.findViewById(R.id.tvShowOnCam);
            holder.showOnMap = (TextView) convertView.findViewById(R.id.tvShowOnMap);

            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // Title and address are stored encrypted and decrypted for display only.
        holder.title.setText(AesCipher.decrypt(((Location2) results.get(position)).locationTitle));
        holder.address.setText(AesCipher.decrypt(((Location2) results.get(position)).locationAddress));

        // Listeners are replaced on every bind, so a recycled row acts on its new position and not
        // on the one it was first built for.
        holder.title.setOnTouchListener(new ResultTitleTouchListener(this, position));

        holder.address.setOnTouchListener(new ResultAddressTouchListener(this, position));

        holder.showOnMap.setOnTouchListener(new ShowOnMapTouchListener(this, position));

        holder.showOnCam.setOnTouchListener(new ShowOnCamTouchListener(this, position));

        return convertView;
    }
}
