/*
 * Binds an array of Offers to rows that show a decrypted title and an image. Online, each bind
 * starts an OfferImageDownloadTask that replaces the cached file. Offline, the cached file is
 * decoded directly if it exists. getImagePath maps an image name to a folder for each offer on
 * external or internal storage, and the download task calls it too, so reads and writes use the
 * same path.
 */
package ir.aldano.where;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Offer;
import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.util.network.NetworkUtils;

import java.io.File;

public final class OfferAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with OfferImageDownloadTask, which starts it once a download finishes.
     */
    Animation fadeIn;
    private Context context;

    Offer[] offers;
    /**
     * The remote image URL is this base followed by the offer's imagePath.
     */
    String imageBaseUrl = ir.aldano.location.LocationService.namespace + "offers/App_Upload/";

    public OfferAdapter(Offer[] offers, Context context) {
        this.offers = offers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_fade_in);
    }

    @Override
    public int getCount() {
        return offers.length;
    }

    @Override
    public Object getItem(int position) {
        return offers[position];
    }

    @Override
    public long getItemId(int position) {
        return offers[position].offerId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfferViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offer_row, parent, false);

            holder = new OfferViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvLocationTitle);
            holder.image = (ImageView) convertView.findViewById(R.id.ivLocationImage);

            convertView.setTag(holder);
        } else {
            holder = (OfferViewHolder) convertView.getTag();
        }

        String imagePath = getImagePath(offers[position].imagePath, offers[position].offerId);

        holder.title.setText(AesCipher.decrypt(offers[position].offerTitle));

        // Online, the image is blanked and downloaded again on every bind, even when a cached file
        // exists.
        if (NetworkUtils.isConnected(context)) {
            holder.image.setImageBitmap(null);
            new OfferImageDownloadTask(this, new File(imagePath), holder.image, offers[position].imagePath, position).execute("");
        } else {
            File f = new File(imagePath);
            // Cleared first, so a recycled row shows no other offer's image when none is cached.
            holder.image.setImageBitmap(null);
            //create an Bitmap image from the file path name
            if (f.exists()) {
                holder.image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                // Start animation on icon
                holder.image.startAnimation(fadeIn);
            }
        }

        return convertView;
    }

    /**
     * Only the last path segment of imageName is kept: name img/a.jpg for offer 7 gives
     * <storage>/offers/7/a.jpg, and the folder is created as a side effect.
     */
    final String getImagePath(String imageName, int selectedOfferId) {
        String name;
        String fileName = new File(imageName).getName();

        //external storage
        if (ExternalStorage.isAvailable()) {

            // The folder is created here so the download task can open its output file there
            // directly.
            String imgsPath = context.getExternalFilesDir(null).toString() + "/offers/" + selectedOfferId;
            File imgsDirectory = new File(imgsPath);
            if (!imgsDirectory.exists()) {
                imgsDirectory.mkdirs();
            }
            name = context.getExternalFilesDir(null).toString() + "/offers/" + selectedOfferId + "/" + fileName;
            //internal storage
        } else {
            //create an internal folder
            String imgsPath = context.getFilesDir().getPath() + "/offers/" + selectedOfferId;
            File imgsDirectory = new File(imgsPath);
            if (!imgsDirectory.exists()) {
                imgsDirectory.mkdirs();
            }
            name = context.getFilesDir().getPath() + "/offers/" + selectedOfferId + "/" + fileName;
        }

        return name;
    }
}
