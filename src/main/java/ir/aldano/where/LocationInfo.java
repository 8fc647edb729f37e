/*
 * Loads one location's record by the id passed in the launching intent, decrypts each stored
 * column with AesCipher and fills the form fields with the results. Icons next to the phone fields
 * start a call or open the messaging app. It then prepares a thumbnails folder and either starts a
 * thumbnail download when a network is available or shows a cached thumbnail. LoadGalleryTask is
 * started in every case.
 */
package ir.aldano.where;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.location.AesCipher;
import ir.aldano.location.LocationGalleryImage;
import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.customviews.PdrEditText;
import ir.aldano.where.util.network.NetworkUtils;

import java.io.File;

/**
 * This class is for view information of specific location and present location
 * information to user of app.
 * 
 * 
 */
public class LocationInfo extends SherlockFragmentActivity implements View.OnClickListener {

	private PdrEditText titleEdit;
	private EditText addressEdit;
	private EditText boardEdit;
	private EditText tel1Edit;
	private EditText tel2Edit;
	private EditText mobile1Edit;
	private EditText mobile2Edit;
	private EditText emailEdit;
	private EditText urlEdit;

	private Intent callIntent;

	private ImageView callTel1Image;
	private ImageView callTel2Image;
	private ImageView callMobile1Image;
	private ImageView callMobile2Image;

	private ImageView smsMobile1Image;
	private ImageView smsMobile2Image;

	private Intent smsIntent;

	String locationId;

	Animation fadeInAnimation;

	@Override
	public void onClick(View v) {
		// Every case first requires more than one character in its field, so an empty or
		// one-character number never starts a call or message.
		switch (v.getId()) {
		case R.id.ivCallTel1:
			// Landline fields get a fixed digit prefix before dialing, while the mobile cases dial
			// the text as it stands; ACTION_CALL dials at once without a confirmation screen.
			if (tel1Edit.getText().toString().length() > 1) {
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:0511" + tel1Edit.getText().toString()));
				startActivity(callIntent);
			}
			break;
		case R.id.ivCallTel2:
			if (tel2Edit.getText().toString().length() > 1) {
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:0511" + tel2Edit.getText().toString()));
				startActivity(callIntent);
			}
			break;
		case R.id.ivCallMobile1:
			if (mobile1Edit.getText().toString().length() > 1) {
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + mobile1Edit.getText().toString()));
				startActivity(callIntent);
			}
			break;
		case R.id.ivSMSMobile1:
			if (mobile1Edit.getText().toString().length() > 1) {
				// ACTION_VIEW with the mms-sms type and an "address" extra opens the messaging app
				// with this number as the recipient.
				smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("address", mobile1Edit.getText().toString());
				smsIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsIntent);
			}
			break;
		case R.id.ivCallMobile2:
			if (mobile2Edit.getText().toString().length() > 1) {
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + mobile2Edit.getText().toString()));
				startActivity(callIntent);
			}
			break;
		case R.id.ivSMSMobile2:
			if (mobile2Edit.getText().toString().length() > 1) {
				smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("address", mobile2Edit.getText().toString());
				smsIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsIntent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_info);

		titleEdit = (PdrEditText) findViewById(R.id.etTitle);
		addressEdit = (EditText) findViewById(R.id.etAddress);
		boardEdit = (EditText) findViewById(R.id.etBoard);
		tel1Edit = (EditText) findViewById(R.id.etTel1);
		tel2Edit = (EditText) findViewById(R.id.etTel2);
		mobile1Edit = (EditText) findViewById(R.id.etMobile1);
		mobile2Edit = (EditText) findViewById(R.id.etMobile2);
		emailEdit = (EditText) findViewById(R.id.etEmail);
		urlEdit = (EditText) findViewById(R.id.etURL);
		
		fadeInAnimation = AnimationUtils.loadAnimation(LocationInfo.this, R.anim.anim_fade_in);
		
		locationGallery = (Gallery) findViewById(R.id.location_gallery);
		locationGallery.setOnItemClickListener(new GalleryItemClickListener(LocationInfo.this));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The id arrives as a string extra; Integer.valueOf below turns it into the row id, so a
		// missing or non-numeric value stops creation with a NumberFormatException.
		locationId = getIntent().getStringExtra("Location_ID");
		DataAdapter dataAdapter = new DataAdapter(this);
		// Only openDatabase is called here, without createDatabase; the catch rethrows the same
		// SQLException, so a failed open still aborts onCreate.
		try {
			dataAdapter.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		String decryptedTitle;
		final Cursor cursor = dataAdapter.getLocationById(Integer.valueOf(locationId));
		// When no row matches the id, moveToFirst returns false, every field stays empty and
		// locationCode stays null.
		if (cursor.moveToFirst()) {
			// Each column is stored encrypted and is decrypted before display; decryptedTitle is
			// reused as a scratch variable for all nine text fields.
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationTitleColumn)));
			titleEdit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationAddressColumn)));
			addressEdit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationBoardColumn)));
			boardEdit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationTel1Column)));
			tel1Edit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationTel2Column)));
			tel2Edit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationMobile1Column)));
			mobile1Edit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationMobile2Column)));
			mobile2Edit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationEmailColumn)));
			emailEdit.setText(decryptedTitle);
			decryptedTitle = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.locationWebsiteColumn)));
			urlEdit.setText(decryptedTitle);
			// The image path column is decrypted into locationCode, a field rather than a view, so
			// the value outlives this method.
			locationCode = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex(DataAdapter.imagePathColumn)));
		}
		// Cursor and adapter are closed once the values are copied into the views, before any task
		// starts.
		cursor.close();
		dataAdapter.close();

		callTel1Image = (ImageView) findViewById(R.id.ivCallTel1);
		callTel1Image.setOnClickListener(this);
		
		callTel2Image = (ImageView) findViewById(R.id.ivCallTel2);
		callTel2Image.setOnClickListener(this);
		
		callMobile1Image = (ImageView) findViewById(R.id.ivCallMobile1);
		callMobile1Image.setOnClickListener(this);
		
		callMobile2Image = (ImageView) findViewById(R.id.ivCallMobile2);
		callMobile2Image.setOnClickListener(this);
		
		smsMobile1Image = (ImageView) findViewById(R.id.ivSMSMobile1);
		smsMobile1Image.setOnClickListener(this);
		
		smsMobile2Image = (ImageView) findViewById(R.id.ivSMSMobile2);
		smsMobile2Image.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.ivImage);
		imageView.setOnClickListener(new ImageClickListener(LocationInfo.this));

		// getResourceId falls back to 0 when the theme does not define the attribute, and the
		// TypedArray must be recycled after reading.
		TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
		backgroundResourceId = typedArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		typedArray.recycle();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// density is the display scale factor, for example 2.0 on a 320 dpi screen.
		density = metrics.density;
		imageView.setBackgroundResource(backgroundResourceId);

		imageProgress = (ProgressBar) findViewById(R.id.pbImage);
		galleryProgress = (ProgressBar) findViewById(R.id.pbGallery);

		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitle == 0)
			actionBarTitle = R.id.abs__action_bar_title;

		final TextView titleTextView = (TextView) findViewById(actionBarTitle);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
		titleTextView.setTypeface(typeface);

		String thumbnailsFolder;
		// Thumbnails go under the app's external files directory when external storage is mounted
		// and under internal files otherwise, with the same folder name in both cases.
		if (ExternalStorage.isAvailable()) {
			thumbnailsFolder = getExternalFilesDir(null).getPath() + "/" + ExternalStorage.thumbFolder;
		} else {
			thumbnailsFolder = getFilesDir().getPath() + "/" + ExternalStorage.thumbFolder;
		}

		File thumbnailFolder = new File(thumbnailsFolder);
		// mkdirs also creates any missing parent folders; its result is not checked.
		if (!thumbnailFolder.exists()) {
			thumbnailFolder.mkdirs();
		}

		// With a network, the download task gets the id; without one, a cached file named from the
		// id is tried, for example id 12 gives thumb_12.jpg.
		if (NetworkUtils.isConnected(this)) {
			new ThumbnailDownloadTask(this).execute(locationId);
		} else {
			File thumbnailFile = new File(thumbnailFolder, "thumb_" + locationId + ".jpg");
			// a file that is no picture (cut short) shows none
			if (thumbnailFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
				imageView.setImageBitmap(bitmap);
			}
			// In the offline branch the image view is made visible whether or not a cached
			// thumbnail was found.
			imageView.setVisibility(ImageView.VISIBLE);
		}
		// The location task runs in both branches, after the thumbnail handling has begun.
		new LoadGalleryTask(this).execute(locationId);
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

	/**
	 * These fields are package-private, and the listener and task classes built in onCreate all
	 * receive this activity.
	 */
	String locationCode;
	ImageView imageView;
	ProgressBar imageProgress, galleryProgress;
	private float density;
	private int backgroundResourceId;
	Gallery locationGallery;
	LocationGalleryImage[] galleryImages;

}
