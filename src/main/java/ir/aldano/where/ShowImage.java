/*
 * Viewer for a location's main image, following the same steps as the gallery viewer. It reads
 * "ImagePath" and "Location_ID" from the intent and computes a local path with getImageFilePath.
 * Online, it starts LoadImageTask with only this activity. Offline, it decodes the local file,
 * when present, into the ImageView and fades it in. Home in the action bar finishes the screen.
 */
package ir.aldano.where;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.util.network.NetworkUtils;

import java.io.File;

public class ShowImage extends SherlockFragmentActivity {

    ImageView imageView;
    Animation fadeInAnimation;
    ProgressBar progressBar;
    /**
     * Set from the intent in onCreate before getImageFilePath runs, which needs it non-null.
     */
    String imagePath;
    private int locationId;

    /**
     * Extracts the file name after the last '/' or '\' of imagePath and returns <files
     * root>/<galleryFolder>/<locationId>/<name>. It also creates that directory if missing.
     */
    final String getImageFilePath() {
        String fileNameWithDot = "";
        String filePath = "";
        // Example: "a\b\logo.png" builds "logo.png" character by character from the end, then
        // stops at '\' by setting i to 0. A path with no separator yields the whole string; one
        // ending in a separator yields "".
        int i=imagePath.length();

        // walk back from the end of the path up to the last separator
        while (i>0) {
            i = i - 1;

            if (imagePath.substring(i, i + 1).contains("\\")
                    || imagePath.substring(i, i + 1).contains("/"))
                i = 0;
            else
                fileNameWithDot = imagePath.substring(i, i + 1) + fileNameWithDot;
        }
        String directoryName = "";


        // use external storage if it is available
        if (ExternalStorage.isAvailable()) {

            // As on internal storage, the directory created is exactly the parent of the returned
            // path.
            directoryName = this.getExternalFilesDir(null).toString()+ "/"+ExternalStorage.galleryFolder+"/"+ locationId;
            File directory = new File(directoryName);
            // if directory does not exist try to make one
            if (!directory.exists())
                directory.mkdirs();

            filePath =this.getExternalFilesDir(null).toString()+ "/"+ExternalStorage.galleryFolder+"/"+ locationId+"/"+fileNameWithDot;
        }
        else{
            // On internal storage the directory created is exactly the parent of the returned
            // path.
            directoryName =this.getFilesDir().getPath()+ "/"+ExternalStorage.galleryFolder+"/"+ locationId;
            File directory = new File(directoryName);

            // if directory does not exist try to make one
            if (!directory.exists())
                directory.mkdirs();

            filePath = getFilesDir().getPath()+ "/"+ExternalStorage.galleryFolder+"/"+ locationId+"/"+fileNameWithDot;
        }

        return filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if(titleId==0)titleId = R.id.abs__action_bar_title;

        TextView actionBarTitle = (TextView) findViewById(titleId);
        Typeface typeface = Typeface.createFromAsset(ShowImage.this.getAssets(), "fonts/DroidSansArabic.ttf");
        actionBarTitle.setTypeface(typeface);

        imageView=(ImageView) findViewById(R.id.ivShowGallery);
        progressBar=(ProgressBar) findViewById(R.id.pbImage);
        imagePath=getIntent().getStringExtra("ImagePath");
        fadeInAnimation =AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        // Read from "Location_ID"; defaults to 0 when absent.
        locationId =getIntent().getIntExtra("Location_ID", 0);
        String filePath=getImageFilePath();

        // Online always goes to LoadImageTask, even if a local copy already exists.
        if(NetworkUtils.isConnected(this)){
            LoadImageTask loadImageTask=new LoadImageTask(ShowImage.this);
            loadImageTask.execute("");
        }
        else{
            //offline: show the locally stored copy
            File imageFile=new File(filePath);
            // If the offline copy is missing, the progress bar stays visible and no image appears.
            if(imageFile.exists()){
                progressBar.setVisibility(View.INVISIBLE);

                //Adding image to UI
                Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
                imageView.setImageBitmap(myBitmap);
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(fadeInAnimation);
                return;
            }
        }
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
