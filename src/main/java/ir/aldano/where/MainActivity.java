/*
 * Relays a launch to MixView, copying the "Request" string and "Location_ID" int extras only when
 * they are present, then finishes so it does not stay on the back stack.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Forwards the launch request and location id to the MixView activity and closes itself.
 */
public class MainActivity extends SherlockFragmentActivity {

    private Context context;
    private final String prefsName = "whereUsePluginsPrefs";
    private final String usePluginsKey = "usePlugins";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        context = this;

        intent = new Intent(context, MixView.class);
        if (this.getIntent().hasExtra("Request"))
            intent.putExtra("Request", this.getIntent().getStringExtra("Request"));
        if (this.getIntent().hasExtra("Location_ID")) {
            // getIntExtra returns the default 0 when the extra was stored with another type, so an
            // id sent as a string is forwarded as 0.
            intent.putExtra("Location_ID", this.getIntent().getIntExtra("Location_ID", 0));
        }
        startActivity(intent);
        finish();
    }
}
