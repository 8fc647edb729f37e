/*
 * Grid screen of special offers. onCreate shows a spinner progress dialog and starts
 * OffersLoadRunnable, given this activity, on a new thread. It then attaches OffersDismissListener
 * to the same dialog. showOffers binds the offers array to the grid through OfferAdapter and sets
 * the item click listener. It does nothing when offers is null or empty, leaving the grid without
 * an adapter.
 */
package ir.aldano.where;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.aldano.location.Offer;

public class SpecialOffer extends SherlockFragmentActivity {

    ProgressDialog progressDialog;
    /**
     * Package-visible and read only by showOffers in this file; it is null until something assigns
     * it.
     */
    Offer[] offers;
    private GridView offersGrid;

    /**
     * Built once at construction with this activity and attached each time showOffers binds the
     * grid.
     */
    private AdapterView.OnItemClickListener itemClickListener=new OfferItemClickListener(this);

    protected final void showOffers() {
        if (offers != null && offers.length !=0)
        {
            OfferAdapter offerAdapter = new OfferAdapter(offers,this);
            offersGrid.setAdapter(offerAdapter);
            offersGrid.setOnItemClickListener(itemClickListener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_offer);

        // Looked up before the loader starts, since showOffers dereferences offersGrid.
        offersGrid = (GridView)findViewById(R.id.gv1);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // A 0 from getIdentifier means no system title id, so the ActionBarSherlock title view id
        // is used.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if(titleId==0)titleId = R.id.abs__action_bar_title;
        TextView actionBarTitle = (TextView) findViewById(titleId);
        Typeface typeface = Typeface.createFromAsset(SpecialOffer.this.getAssets(), "fonts/DroidSansArabic.ttf");
        actionBarTitle.setTypeface(typeface);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setTitle(getString(R.string.downloading_offers));
        progressDialog.setMessage(getString(R.string.downloading_offers_wait));
        progressDialog.show();
        // The loading work runs off the UI thread; onCreate returns while the dialog is still
        // showing.
        new Thread(new OffersLoadRunnable(this)).start();

        progressDialog.setOnDismissListener(new OffersDismissListener(this));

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
