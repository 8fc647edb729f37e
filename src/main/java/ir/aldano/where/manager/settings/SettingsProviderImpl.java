package ir.aldano.where.manager.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings over the "MyPrefsFileForMenuItems" preferences that MixView writes; they count as set up
 * once MixView has stored its first-access flag.
 */
public final class SettingsProviderImpl implements SettingsProvider {

    private final Context context;
    private SharedPreferences preferences;
    private boolean loaded;

    public SettingsProviderImpl(final Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        preferences = context.getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);
        load();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load() {
        loaded = preferences.getBoolean("firstAccess", false);
    }
}
