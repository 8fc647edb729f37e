/*
 * Full-screen viewer for one gallery image of a location. onCreate reads the image path, the
 * location id and the gallery image id from the launching intent, then derives a local cache path
 * with getImageFilePath. When the device is online, loading is handed to LoadGalleryImageTask
 * along with a File built from the raw image path. When offline, the cached file under the
 * location's gallery folder is decoded and faded in directly. The action bar's home button just
 * finishes the activity.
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.util.network.NetworkUtils;

import java.io.File;

public class ShowGalleryImage extends SherlockFragmentActivity{

	ImageView imageView;
	Animation fadeInAnimation;
	ProgressBar progressBar;
	/**
	 * Raw path from the "ImagePath" extra; getImageFilePath reads it, so it must be set before
	 * that call.
	 */
	String imagePath;
	private int locationId;
	private int galleryImageId;
	


	/**
	 * Returns the cache path for the image: the file name is the text after the last '/' or '\' of
	 * imagePath, placed under <files root>/<galleryFolder>/<locationId>. As a side effect it
	 * creates that directory when missing. imagePath must be non-null, since its length is read
	 * first.
	 */
	final String getImageFilePath() {
		String fileNameWithDot = "";
		String filePath = "";
		// Example: "img/gal/p1.jpg" collects g, p, j, '.', 1, p back to front, then meets '/' and
		// sets i to 0 to stop, giving "p1.jpg". With no separator the whole string is used; a
		// trailing separator gives an empty name.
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

			// The external app files dir is used whenever ExternalStorage reports it available;
			// otherwise the internal files dir gets the same sub-path. The root therefore depends
			// on storage state at call time.
			directoryName = this.getExternalFilesDir(null).toString()+"/"+ExternalStorage.galleryFolder+"/"+locationId ;
			// mkdirs' result is not checked; the path is built and returned either way.
			File directory = new File(directoryName);
			// if directory does not exist try to make one
			if (!directory.exists())
				directory.mkdirs();

			filePath = this.getExternalFilesDir(null).toString()+"/"+ExternalStorage.galleryFolder+"/"+locationId+"/"+ fileNameWithDot;
		}
		else{
			directoryName = this.getFilesDir().getPath()+"/"+ExternalStorage.galleryFolder+"/"+locationId;
			File directory = new File(directoryName);
			
			// if directory does not exist try to make one
			if (!directory.exists())
			directory.mkdirs();

			filePath = getFilesDir().getPath()+"/"+ExternalStorage.galleryFolder+"/"+locationId+"/"+ fileNameWithDot;
		}

		return filePath;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_gallery_image);
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// getIdentifier returns 0 when the system has no such id, and then the ActionBarSherlock
		// title view id is used instead.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(titleId==0)titleId = R.id.abs__action_bar_title;
		TextView actionBarTitle = (TextView) findViewById(titleId);
		actionBarTitle.setTypeface(Typeface.createFromAsset(ShowGalleryImage.this.getAssets(), "fonts/DroidSansArabic.ttf"));
		
		imageView=(ImageView) findViewById(R.id.ivShowGallery);
		progressBar=(ProgressBar) findViewById(R.id.pbImage);
		imagePath=getIntent().getStringExtra("ImagePath");
		fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_fade_in);
		// Missing extras default to 0, so a launch without "FK_LocationID" resolves to folder 0.
		locationId = getIntent().getIntExtra("FK_LocationID", 0);
		galleryImageId=getIntent().getIntExtra("LocationGalleryImageID", 0);
		// Computed, and its directory created, on both branches, though only the offline branch
		// reads the result here.
		String filePath = getImageFilePath();

		if (NetworkUtils.isConnected(this)) {
			File imageFile=new File(imagePath);
			LoadGalleryImageTask loadImageTask = new LoadGalleryImageTask(ShowGalleryImage.this,imageFile);
			loadImageTask.execute("");
		} else {
			// offline: show the locally stored copy
			File imageFile = new File(filePath);
			// Offline with no cached file, nothing is shown and the progress bar stays visible.
			if (imageFile.exists()) {
				progressBar.setVisibility(View.INVISIBLE);
				// Adding image to UI
				Bitmap myBitmap = BitmapFactory
						.decodeFile(filePath);
				imageView.setImageBitmap(myBitmap);
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(fadeInAnimation);
				return;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true; only home acts, by finishing.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;

	}
}
