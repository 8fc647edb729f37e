/*
 * Supplies gallery views for an array of location images, each a fixed-size ImageView filled from
 * a thumbnail file in a per-location gallery folder. When the network is up, getView starts an
 * GalleryThumbDownloadTask that fetches the thumbnail into that file and sets the image afterwards.
 * Offline, an existing cached file is decoded directly. getImagePath is shared with the download
 * task, so both sides read and write the same file.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import ir.aldano.location.LocationGalleryImage;
import ir.aldano.where.util.network.NetworkUtils;
import ir.aldano.where.storage.ExternalStorage;

import java.io.File;

public final class ImageGalleryAdapter extends BaseAdapter {
	LocationGalleryImage[] items;
    Context context;
    private LayoutInflater inflater;
    private int itemBackgroundRes;
    private final float density;
    Animation fadeInAnimation;

    public ImageGalleryAdapter(LocationGalleryImage[] items, Context context) {
        this.items = items;
        this.context = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);

        // Resource id of the first attribute in R.styleable.Gallery1, or 0 when the theme
        // lacks it; it becomes each item's background.
        TypedArray styledAttributes = context.obtainStyledAttributes(R.styleable.Gallery1);
        itemBackgroundRes = styledAttributes.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
        styledAttributes.recycle();
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the cache path for the item at position: the last segment of the thumb path, placed in
     * galleryFolder/locationId under external files when storage is mounted and under internal
     * files otherwise. It also creates that folder.
     */
    final String getImagePath(int position)
    {
        int i = items[position].imageThumbPath.length();
        String fileName = "";
        String folderPath;
        // collect the file name after the last path separator
        while (i > 0)
        {
            i--;
            if ((!items[position].imageThumbPath.substring(i, i + 1).contains("\\")) && (!items[position].imageThumbPath.substring(i, i + 1).contains("/")))
            {
                fileName = items[position].imageThumbPath.substring(i, i + 1) + fileName;
            }
            else
            {
                i = 0;
            }
        }

        if (ExternalStorage.isAvailable()) {
            folderPath = context.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.galleryFolder + "/" + items[position].locationId;
        } else {
            folderPath = context.getFilesDir().getPath() + "/" + ExternalStorage.galleryFolder + "/" + items[position].locationId;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getPath()+"/"+fileName;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int paramInt) {
        return items[paramInt];
    }

    @Override
    public final long getItemId(int paramInt) {
        return items[paramInt].galleryImageId;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ImageView imageView;
        if (paramView == null)
        {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 240 by 160 dp converted to pixels, with the +0.5 rounding to the nearest pixel.
            imageView.setLayoutParams(new Gallery.LayoutParams((int)(240.0F * density + 0.5F), (int)(160.0F * density + 0.5F)));

            imageView.setBackgroundResource(itemBackgroundRes);
        }
        else
        {
            // A recycled view keeps its old bitmap until the new one is set.
            imageView = (ImageView)paramView;
        }
        String str = getImagePath(paramInt);
        // Online, the thumbnail is fetched again even if a cached file exists, and the task sets
        // the bitmap later.
        if (NetworkUtils.isConnected(context))
        {
            GalleryThumbDownloadTask localImageDownloadTask = new GalleryThumbDownloadTask(this, imageView);

            Integer[] arrayOfIntegers = new Integer[1];
            arrayOfIntegers[0] = Integer.valueOf(paramInt);
            localImageDownloadTask.execute(arrayOfIntegers);
        }
        else
        {
            File localFile = new File(str);
            // Offline with no cached file, the view is returned without a new image being set.
            if (localFile.exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(str));
            }
        }
        return imageView;
    }
}
