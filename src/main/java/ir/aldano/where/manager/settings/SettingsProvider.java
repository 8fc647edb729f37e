package ir.aldano.where.manager.settings;

/**
 * The settings of the camera view, kept in the app's preferences.
 */
public interface SettingsProvider {

    /**
     * Opens the preferences the settings live in.
     */
    void init();

    /**
     * Whether the settings have been set up by an earlier start.
     */
    boolean isLoaded();

    /**
     * Reads the settings again.
     */
    void load();
}
