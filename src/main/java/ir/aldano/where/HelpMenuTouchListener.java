/*
 * Touch handler for the items of HomeActivity's help dialog. It turns the touched view gold on
 * press and transparent on release, then acts on the view's id. The text item closes
 * homeActivity.dialog and opens TextHelpActivity. The wizard item closes it and shows a
 * full-screen, title-less help_mixview overlay that an outside touch closes.
 */
package ir.aldano.where;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class HelpMenuTouchListener implements View.OnTouchListener {

    final HomeActivity homeActivity;
    private Intent intent;
    HelpMenuTouchListener(HomeActivity homeActivity) {
        this.homeActivity= homeActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        int action= motionEvent.getAction();

        // Down and up are both checked on every event; moves and other actions only fall through
        // to return true.
        if(action== MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(homeActivity.getResources().getColor(R.color.gold));
        }
        // A touch taken away (ACTION_CANCEL) only resets the background.
        if(action== MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(homeActivity.getResources().getColor(android.R.color.transparent));
        }
        // The touched view receives ACTION_UP even when the finger has slid off it, so the action
        // still runs.
        if(action== MotionEvent.ACTION_UP) {
            view.setBackgroundColor(homeActivity.getResources().getColor(android.R.color.transparent));

            switch (view.getId())
            {
                case R.id.tvTextHelp :
                    homeActivity.dialog.dismiss();
                    intent=new Intent(homeActivity,TextHelpActivity.class);
                    homeActivity.startActivity(intent);
                    break;
                case R.id.tvWizardHelp :
                    homeActivity.dialog.dismiss();
                    final Dialog dialog = new Dialog(homeActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The window background is transparent, so only the layout's own content
                    // shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.help_mixview);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    break;
            }
        }
        // Returning true consumes all events, so the view's normal click handling never runs.
        return true;
    }

}
