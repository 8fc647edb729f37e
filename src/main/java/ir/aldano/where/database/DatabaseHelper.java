/*
 * Puts the bundled SQLite file from the app's assets into the app's databases directory and opens
 * it directly. createDatabase checks any existing copy's stored version against databaseVersion
 * and replaces an outdated file. It copies the asset when no file is present. openDatabase then
 * opens that path, and close shuts both that handle and the connection SQLiteOpenHelper keeps. In
 * createDatabase, the schema from onCreate lands in a fresh file that the asset copy then
 * overwrites.
 */
package ir.aldano.where.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import ir.aldano.where.storage.ExternalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  private static String logTag = "DataBaseHelper";
  /**
   * databaseName names both the asset and the file written. databaseVersion is the threshold that
   * createDatabase compares the file's stored version with.
   */
  public static String databaseName = "WhereDB.db";
  public static int databaseVersion = 4;
  /**
   * Static and filled by the constructor, so the path is right only after a DatabaseHelper has
   * been built. All instances share the last value set.
   */
  private static String databasePath = "";
  public static String guildTable = "Guild";
  public static String guildIdColumn = "Guild_ID";
  public static String guildTitleColumn = "Guild_Title";
  public static String userTable = "User";
  public static String userIdColumn = "User_ID";
  public static String userNameColumn = "User_Name";
  public static String userPasswordColumn = "User_Password";
  public static String userFirstNameColumn = "User_FirstName";
  public static String userLastNameColumn = "User_LastName";
  public static String userEmailColumn = "User_EmailAddress";
  public static String layersTable = "Layers";
  public static String layerIdColumn = "Layer_ID";
  public static String layerNameColumn = "Layer_Name";
  public static String layerLevelIndexColumn = "LayerLevelIndex";
  public static String parentIdColumn = "Parent_ID";
  public static String locationsFeeColumn = "LocationsFee";
  public static String locationsImagePathColumn = "LocationsImagePath";
  public static String lastModifiedColumn = "LastModified";
  public static String locationsTable = "Locations";
  public static String locationIdColumn = "Location_ID";
  public static String locationTitleColumn = "Location_Title";
  public static String locationAddressColumn = "Location_Address";
  public static String locationTel1Column = "Location_Tel1";
  public static String locationTel2Column = "Location_Tel2";
  public static String locationMobile1Column = "Location_Mobile1";
  public static String locationMobile2Column = "Location_Mobile2";
  public static String locationBoardColumn = "Location_Board";
  public static String locationLatitudeColumn = "Location_Latitude";
  public static String locationLongitudeColumn = "Location_Longitude";
  public static String locationAltitudeColumn = "Location_Altitude";
  public static String fkLayerIdColumn = "FK_Layer_ID";
  public static String fkUserIdColumn = "FK_User_ID";
  public static String fkGuildIdColumn = "FK_Guild_ID";
  public static String fkLocationStatusIdColumn = "FK_LocationStatus_ID";
  public static String imagePathColumn = "ImagePath";
  public static String locationEmailColumn = "Location_EmailAddress";
  public static String locationWebsiteColumn = "location_WebSite";
  public static String isLocationFeePaidColumn = "IsLocationFeePaid";
  public static String rateColumn = "Rate";
  public static String rateCountColumn = "RateCount";
  public static String locationsCommentsTable = "LocationsComments";
  public static String commentIdColumn = "Comment_ID";
  public static String commentTextColumn = "Comment_Text";
  public static String commentUserNameColumn = "Comment_UserName";
  public static String commentPersianDateTimeColumn = "CommentPersianDateTime";
  public static String fkLocationIdColumn = "FK_Location_ID";
  public static String offersTable = "Offers";
  public static String offerIdColumn = "Offer_ID";
  public static String offerTitleColumn = "Offer_Title";
  public static String offerStartDateColumn = "Offer_StartDate";
  public static String offerEndDateColumn = "Offer_EndDate";
  public static String offerImagePathColumn = "Offer_ImagePath";
  public static String offerUrlColumn = "Offer_URL";
  /**
   * Handle from openDatabase, kept so that close can shut it; it is separate from the helper's own
   * connection.
   */
  private SQLiteDatabase db;
  private Context context;
  
  /**
   * From API 17 on, the directory comes from the app's data dir; older versions use the fixed
   * /data/data/<package>/databases/ form. Both forms end in a slash, so the file name can be
   * appended directly.
   */
  public DatabaseHelper(Context paramContext)
  {
    super(paramContext, databaseName, null, databaseVersion);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      databasePath = new StringBuilder(String.valueOf(paramContext.getApplicationInfo().dataDir)).append("/databases/").toString();
    } else {
      databasePath = "/data/data/" + paramContext.getPackageName() + "/databases/";
    }
    this.context = paramContext;
  }
  
  /**
   * Copies the asset file into place in 1024-byte chunks and overwrites anything already at that
   * path. The streams are closed either way; if reading or writing fails, the IOException reaches
   * the caller.
   */
  private void copyDatabaseFromAssets()
    throws IOException
  {
    try (InputStream localInputStream = this.context.getAssets().open(databaseName);
         OutputStream localFileOutputStream = new FileOutputStream(new StringBuilder(String.valueOf(databasePath)).append(databaseName).toString()))
    {
      byte[] arrayOfByte = new byte[1024];
      for (;;)
      {
        int i = localInputStream.read(arrayOfByte);
        if (i <= 0) {
          break;
        }
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
      localFileOutputStream.flush();
    }
  }
  
  /**
   * The asset is copied when no file exists or when the existing file reports a version below
   * databaseVersion. For example, a file whose getVersion returns 3 is deleted and recopied, while
   * one returning 4 is kept. Copy failures reach the caller as Error("ErrorCopyingDataBase"), not
   * as the declared IOException.
   */
  public final void createDatabase()
    throws IOException
  {
    boolean bool;
    File localFile = new File(new StringBuilder(String.valueOf(databasePath)).append(databaseName).toString());
    SQLiteDatabase localSQLiteDatabase = null;
    // A copy older than version 4 is replaced, and the stored Mashhad.zip is removed with it
    if (localFile.exists() && (localSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(localFile, null)).getVersion() < databaseVersion)
    {
      localFile.delete();
      localSQLiteDatabase.close();
      // The zip is looked for in the external files dir when ExternalStorage reports it available,
      // otherwise in the internal files dir, so it is removed only from the place that check
      // points to at this moment.
      String str = ExternalStorage.isAvailable() ? this.context.getExternalFilesDir(null).getPath() : this.context.getFilesDir().getPath();
      File localZipFile = new File(str, "Mashhad.zip");
      if (localZipFile.exists()) {
        localZipFile.delete();
      }
      bool = false;
    }
    else
    {
      // the handle opened for a current copy's version check is closed too
      if (localSQLiteDatabase != null) {
        localSQLiteDatabase.close();
      }
      // A current copy sets bool to true and skips the copy; with no file present, bool is false.
      bool = localFile.exists();
    }
    if (!bool)
    {
      // Opening through the helper first creates the databases directory and a file in it, running
      // onCreate, which gives the FileOutputStream in the copy a parent directory. close then
      // releases that connection before the file is overwritten.
      getReadableDatabase();
      close();
      try
      {
        copyDatabaseFromAssets();
        Log.e(logTag, "createDatabase database created");
      }
      catch (IOException localIOException)
      {
        throw new Error("ErrorCopyingDataBase");
      }
    }
  }
  
  /**
   * Opens the copied file directly, bypassing the helper's version handling. The flag value is the
   * platform's CREATE_IF_NECESSARY: the file is opened read-write.
   */
  public final SQLiteDatabase openDatabase()
  {
    this.db = SQLiteDatabase.openDatabase(new StringBuilder(String.valueOf(databasePath)).append(databaseName).toString(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
    return this.db;
  }
  
  /**
   * Closes the direct handle first, then the helper's own connection; it is synchronized like the
   * method it overrides.
   */
  @Override
  public final synchronized void close()
  {
    if (this.db != null) {
      this.db.close();
    }
    super.close();
  }
  
  /**
   * Builds five tables when the helper creates a new file: Guild, User, Layers, Locations and
   * LocationsComments. In createDatabase this happens on getReadableDatabase, and the asset copy
   * then replaces the file, so queries run against the asset's schema.
   */
  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("CREATE TABLE " + guildTable + " ( " + guildIdColumn + " INTEGER PRIMARY KEY, " + guildTitleColumn + " TEXT NOT NULL)");
    paramSQLiteDatabase.execSQL("CREATE TABLE " + userTable + " ( " + userIdColumn + " INTEGER PRIMARY KEY, " + userNameColumn + " TEXT NOT NULL, " + userPasswordColumn + " TEXT NOT NULL, " + userFirstNameColumn + " TEXT NOT NULL, " + userLastNameColumn + " TEXT NOT NULL, " + userEmailColumn + " TEXT NOT NULL)");
    paramSQLiteDatabase.execSQL("CREATE TABLE " + layersTable + " ( " + layerIdColumn + " INTEGER PRIMARY KEY, " + layerNameColumn + " TEXT NOT NULL, " + layerLevelIndexColumn + " INTEGER NOT NULL, " + parentIdColumn + " INTEGER NOT NULL, " + locationsFeeColumn + " INTEGER NOT NULL, " + locationsImagePathColumn + " TEXT NOT NULL, " + lastModifiedColumn + " INTEGER NOT NULL)");
    paramSQLiteDatabase.execSQL("CREATE TABLE " + locationsTable + " ( " + locationIdColumn + " INTEGER PRIMARY KEY, " + locationTitleColumn + " TEXT NOT NULL, " + locationAddressColumn + " TEXT NOT NULL, " + locationTel1Column + " TEXT NOT NULL, " + locationTel2Column + " TEXT NOT NULL, " + locationMobile1Column + " TEXT NOT NULL, " + locationMobile2Column + " TEXT NOT NULL, " + locationBoardColumn + " TEXT NOT NULL, " + locationLatitudeColumn + " REAL NOT NULL, " + locationLongitudeColumn + " REAL NOT NULL, " + locationAltitudeColumn + " REAL NOT NULL, " + fkLayerIdColumn + " INTEGER NOT NULL, " + fkUserIdColumn + " INTEGER NOT NULL, " + fkGuildIdColumn + " INTEGER NOT NULL, " + fkLocationStatusIdColumn + " INTEGER NOT NULL, " + imagePathColumn + " TEXT NOT NULL, " + locationEmailColumn + " TEXT NOT NULL, " + locationWebsiteColumn + " TEXT NOT NULL, " + isLocationFeePaidColumn + " INTEGER NOT NULL," + lastModifiedColumn + " INTEGER NOT NULL," + rateColumn + " INTEGER NOT NULL," + rateCountColumn + " INTEGER NOT NULL)");
    paramSQLiteDatabase.execSQL("CREATE TABLE " + locationsCommentsTable + " ( " + commentIdColumn + " INTEGER PRIMARY KEY, " + commentTextColumn + " TEXT NOT NULL, " + commentUserNameColumn + " TEXT NOT NULL, " + commentPersianDateTimeColumn + " TEXT NOT NULL, " + fkLocationIdColumn + " INTEGER NOT NULL)");
  }
  
  /**
   * Does nothing. Outdated files are handled by createDatabase's version check, which deletes and
   * recopies them.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {}
}
