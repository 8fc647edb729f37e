/*
 * Shows the main menu as eight text views that share one touch listener, replays their entrance
 * animations each time the screen comes back to the front, and turns the back key into a hint to
 * use the exit option. A static helper stores the installed version name on the activity and then
 * starts a background version check that is handed the same activity.
 */
package ir.aldano.where;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ir.aldano.where.customviews.ToastUtil;

/**
 * This class is home activity that present main menu.
 * 
 */
public class HomeActivity extends SherlockFragmentActivity {

	private TextView cameraView;
	private TextView mapView;
	private TextView searchView;
	private TextView offersView;
	private TextView updateView;
	private TextView helpView;
	private TextView aboutView;
	private TextView logoutView;

	/**
	 * appVersion is written by checkVersion before the check thread starts.
	 */
	String appVersion;
	String newVersion;

	private Animation offersAnimation;
	private Animation logoutAnimation;
	private Animation cameraAnimation;
	private Animation updateAnimation;
	private Animation aboutAnimation;
	private Animation advanceSearchAnimation;
	private Animation mapAnimation;
	private Animation helpAnimation;
	Dialog dialog;

	private View.OnTouchListener firstTouchListener = new HelpMenuTouchListener(
			this);
	/**
	 * One instance is shared by all eight menu views and is handed this activity.
	 */
	private View.OnTouchListener touchListener = new HomeMenuTouchListener(this);

	// Reads the installed version name and starts the version check in the background.
	static void checkVersion(HomeActivity activity) {
		try {
			// versionName is assigned before Thread.start, and Java makes writes done before start
			// visible to the new thread, so the runnable can read appVersion.
			activity.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			new Thread(new UpdateCheckRunnable(activity)).start();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key never closes this screen; the user
		// only sees a long toast.
		ToastUtil.makeText(this, getString(R.string.for_exit_please_select_exit_option_from_main_menu), Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bitmap));

		// A result of 0 means the platform has no native title id, so the ActionBarSherlock title
		// id is used.
		int actionBarTitle = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		if (actionBarTitle == 0) {
			actionBarTitle = R.id.abs__action_bar_title;
		}

		final TextView titleTextView = (TextView) findViewById(actionBarTitle);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansArabic.ttf");
		titleTextView.setTypeface(typeface);

		cameraView = (TextView) findViewById(R.id.tvCamera);
		cameraView.setOnTouchListener(touchListener);

		mapView = (TextView) findViewById(R.id.tvMap);
		mapView.setOnTouchListener(touchListener);

		searchView = (TextView) findViewById(R.id.tvSearch);
		searchView.setOnTouchListener(touchListener);

		offersView = (TextView) findViewById(R.id.tvOffers);
		offersView.setOnTouchListener(touchListener);

		updateView = (TextView) findViewById(R.id.tvUpdate);
		updateView.setOnTouchListener(touchListener);

		helpView = (TextView) findViewById(R.id.tvHelp);
		helpView.setOnTouchListener(touchListener);

		aboutView = (TextView) findViewById(R.id.tvAbout);
		aboutView.setOnTouchListener(touchListener);

		logoutView = (TextView) findViewById(R.id.tvLogout);
		logoutView.setOnTouchListener(touchListener);

		// Each menu view gets its own Animation, loaded once here and reused on every resume.
		offersAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_offers);
		logoutAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_logout);
		cameraAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_camera);
		updateAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_update);
		aboutAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_about);
		advanceSearchAnimation = AnimationUtils.loadAnimation(
				HomeActivity.this, R.anim.anim_advance_search);
		mapAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_map);
		helpAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
				R.anim.anim_help);

		// At the first start the user chooses between the text help and the wizard help.
		SharedPreferences settings = getSharedPreferences("MyPrefsFileForMenuItems", MODE_PRIVATE);
		if (!settings.getBoolean("HomeHelp", false)) {
			settings.edit().putBoolean("HomeHelp", true).commit();
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.help_choice);
			dialog.findViewById(R.id.tvTextHelp).setOnTouchListener(firstTouchListener);
			dialog.findViewById(R.id.tvWizardHelp).setOnTouchListener(firstTouchListener);
			dialog.show();
		}
	}

	@Override
	protected void onResume() {

		// Started in onResume rather than onCreate so the animations replay whenever the user
		// returns from another screen, not only on first launch.
		cameraView.startAnimation(cameraAnimation);
		mapView.startAnimation(mapAnimation);
		searchView.startAnimation(advanceSearchAnimation);
		offersView.startAnimation(offersAnimation);
		updateView.startAnimation(updateAnimation);
		helpView.startAnimation(helpAnimation);
		aboutView.startAnimation(aboutAnimation);
		logoutView.startAnimation(logoutAnimation);

		super.onResume();
	}


}
