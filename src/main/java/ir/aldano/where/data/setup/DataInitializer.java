package ir.aldano.where.data.setup;

import ir.aldano.where.data.DataSourceList;
import ir.aldano.where.database.DataAdapter;

/**
 * First-access set-up of the place source: the local database that ships with the app.
 */
public final class DataInitializer {

    public static void initialize() {
        DataSourceList.setName(DataAdapter.databaseName);
    }
}
