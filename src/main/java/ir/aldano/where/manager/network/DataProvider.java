package ir.aldano.where.manager.network;

/**
 * Loads the places that the camera view shows.
 */
public interface DataProvider {

    /**
     * Reloads the places of the selected layer around the current location within the current
     * radius.
     */
    void start();

    /**
     * Stops reloading until the next start.
     */
    void stop();
}
