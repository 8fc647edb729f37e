package ir.aldano.where.data;

/**
 * The name of the source the camera view's places come from (the server or the local database),
 * shown in the "search active" label.
 */
public final class DataSourceList {

    private static String name;

    public static String getName() {
        return name;
    }

    public static void setName(final String sourceName) {
        name = sourceName;
    }
}
