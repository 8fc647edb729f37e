package ir.aldano.where.storage;

import android.os.Environment;

/**
 * Where the app keeps its files: the app's folder on external storage when it is mounted, internal
 * storage otherwise; and the names of its folders there.
 */
public final class ExternalStorage {

    /**
     * The layer icons, {@code <layerId>.png}; also the assets folder they are copied from.
     */
    public static String imagesFolder = "images";

    /**
     * The places' thumbnails, {@code thumb_<locationId>.jpg}.
     */
    public static String thumbFolder = "thumbnails";

    /**
     * The places' images, one folder per location id.
     */
    public static String galleryFolder = "LocationGallery";

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
