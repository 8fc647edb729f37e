/*
 * Touch handler shared by the home screen's menu items. It gives the same gold highlight on press,
 * and on release it starts the screen that matches the view id. Update is the exception: it checks
 * the network first.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import ir.aldano.where.util.network.NetworkUtils;

final class HomeMenuTouchListener implements View.OnTouchListener {


    /**
     * Reassigned on every release and only used within onTouch.
     */
    private Intent intent;

    final HomeActivity homeActivity;

    HomeMenuTouchListener(HomeActivity homeActivity) {
        this.homeActivity= homeActivity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        int action= motionEvent.getAction();

        if(action== MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(homeActivity.getResources().getColor(R.color.gold));
        }
        // A touch taken away (ACTION_CANCEL), as when the menu scrolls, only resets the background.
        if(action== MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(homeActivity.getResources().getColor(android.R.color.transparent));
        }
        if(action== MotionEvent.ACTION_UP) {
            view.setBackgroundColor(homeActivity.getResources().getColor(android.R.color.transparent));

            switch (view.getId())
            {
                // Map and camera both open MainActivity; only the "Request" extra of "MixMap"
                // tells them apart.
                case R.id.tvMap :
                    intent=new Intent(homeActivity,MainActivity.class);
                    intent.putExtra("Request", "MixMap");
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvCamera :
                    intent=new Intent(homeActivity,MainActivity.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvSearch :
                    intent=new Intent(homeActivity,AdvanceSearch.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvOffers :
                    intent=new Intent(homeActivity,SpecialOffer.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvAbout :
                    intent=new Intent(homeActivity,AboutUS.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvLogout :
                    // System.exit ends the whole process at once, without finishing the
                    // activities.
                    System.exit(0);
                    break;
                case R.id.tvHelp :
                    intent=new Intent(homeActivity,TextHelpActivity.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvUpdate :
                    // checkVersion is called only when connected; otherwise a no-connection dialog
                    // is shown.
                    if(NetworkUtils.isConnected(homeActivity))
                    {
                        HomeActivity.checkVersion(homeActivity);
                    }
                    else
                    {
                        NetworkUtils.showNoConnectionDialog(homeActivity);
                    }
                    break;
            }
        }
        // Every touch is consumed, so the items respond only through this handler.
        return true;
    }

}
