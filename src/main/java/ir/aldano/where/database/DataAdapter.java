/*
 * Reads and writes the app's SQLite copy of layers, locations, gallery images and offers. A caller
 * builds it with a Context and calls createDatabase so DatabaseHelper puts the bundled file in
 * place. It then calls openDatabase to get the handle that every query, insert and delete uses,
 * and finally close. Location text is kept in stored form: the search and nearby methods run
 * AesCipher.decrypt on it to match or return it, while the Cursor-returning methods hand rows back
 * as stored and leave closing the cursor to the caller. Status 5, written by insertLocation, is
 * the value that the layer-filtered search and getNearbyLocations require.
 */
package ir.aldano.where.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Layer;
import ir.aldano.location.LocationGalleryImage;
import ir.aldano.location.Location2;
import ir.aldano.location.Offer;
import ir.aldano.where.GeoUtils;
import ir.aldano.where.R;
import ir.aldano.where.data.TextFormatter;

import java.io.IOException;
import java.util.ArrayList;

public final class DataAdapter
{
  /**
   * The file name and version have the same names and values as DatabaseHelper's fields, but they
   * are separate statics: editing these does not change the file that DatabaseHelper copies or
   * opens.
   */
  public static String databaseName = "WhereDB.db";
  public static int databaseVersion = 4;
  private static String emptyString = "";
  /**
   * Table and column names are concatenated straight into the SQL text below, so each value must
   * match the name used in the copied database file.
   */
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
  /**
   * Join key from Locations into LocationFee. Rows whose value here is 1 pass the listing queries
   * whatever their create date; other rows need LocationFee.period months not yet elapsed since
   * LocationCreateDate.
   */
  public static String fkLocationFeeIdColumn = "FK_LocationFeeID";
  public static String locationCreateDateColumn = "LocationCreateDate";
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
  public static String locationFeeTable = "LocationFee";
  public static String locationFeeIdColumn = "LocationFeeID";
  /**
   * Count of months, spliced by the listing queries into a datetime modifier such as '+3 month'.
   */
  public static String periodColumn = "period";
  public static String priceColumn = "price";
  public static String descriptionColumn = "description";
  public static String locationGalleryTable = "LocationGallery";
  public static String locationGalleryImageIdColumn = "LocationGalleryImageID";
  public static String galleryFkUserIdColumn = "FK_UserID";
  public static String galleryFkLocationIdColumn = "FK_LocationID";
  public static String fkImageStatusColumn = "FK_ImageStatus";
  public static String imageThumbPathColumn = "ImageThumbPath";
  public static String imageTitleColumn = "ImageTitle";
  public static String imageLinkColumn = "ImageLink";
  public static String expireDateColumn = "ExpireDate";
  public static String persianExpireDateColumn = "PersianExpireDate";
  public static String isImageFeePaidColumn = "IsImageFeePaied";
  public static String createDateColumn = "CreateDate";
  /**
   * Null until openDatabase succeeds; every query, insert and delete dereferences it, so calling
   * one earlier throws NullPointerException.
   */
  private SQLiteDatabase database;
  /**
   * Read only in getLayersWithLocations, for the all_layers string.
   */
  private Context context;
  /**
   * Owns the file path, the asset copy and the directly opened handle; close goes through it.
   */
  private DatabaseHelper helper;
  
  /**
   * Only builds the helper; no file is copied or opened until createDatabase and openDatabase are
   * called.
   */
  public DataAdapter(Context paramContext)
  {
    this.context = paramContext;
    this.helper = new DatabaseHelper(paramContext);
  }
  
  /**
   * Writes one Locations row with the given values stored exactly as passed, with no AesCipher
   * call here, while the listing readers run AesCipher.decrypt on the text columns. Returns the
   * new row id, or -1 when the platform insert fails.
   */
  public final long insertLocation(int locationId, String title, String address, String tel1, String tel2, String mobile1, String mobile2, String board, double latitude, double longitude, double altitude, int layerId, int userId, int guildId, String imagePath, String emailAddress, String webSite, int isFeePaid, double rate, long rateCount, int lastModified, int feeId, String createDate)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(locationIdColumn, Integer.valueOf(locationId));
    localContentValues.put(locationTitleColumn, title);
    localContentValues.put(locationAddressColumn, address);
    localContentValues.put(locationTel1Column, tel1);
    localContentValues.put(locationTel2Column, tel2);
    localContentValues.put(locationMobile1Column, mobile1);
    localContentValues.put(locationMobile2Column, mobile2);
    localContentValues.put(locationBoardColumn, board);
    localContentValues.put(locationLatitudeColumn, Double.valueOf(latitude));
    localContentValues.put(locationLongitudeColumn, Double.valueOf(longitude));
    localContentValues.put(locationAltitudeColumn, Double.valueOf(altitude));
    localContentValues.put(fkLayerIdColumn, Integer.valueOf(layerId));
    localContentValues.put(fkUserIdColumn, Integer.valueOf(userId));
    localContentValues.put(fkGuildIdColumn, Integer.valueOf(guildId));
    // 5 is the status that getNearbyLocations and the layer-filtered searchLocations require; any
    // other value would hide the row from both.
    localContentValues.put(fkLocationStatusIdColumn, Integer.valueOf(5));
    localContentValues.put(imagePathColumn, imagePath);
    localContentValues.put(locationEmailColumn, emailAddress);
    localContentValues.put(locationWebsiteColumn, webSite);
    localContentValues.put(isLocationFeePaidColumn, Integer.valueOf(isFeePaid));
    localContentValues.put(rateColumn, Double.valueOf(rate));
    localContentValues.put(rateCountColumn, Long.valueOf(rateCount));
    localContentValues.put(lastModifiedColumn, Integer.valueOf(lastModified));
    localContentValues.put(fkLocationFeeIdColumn, Integer.valueOf(feeId));
    localContentValues.put(locationCreateDateColumn, createDate);
    return this.database.insert(locationsTable, null, localContentValues);
  }
  
  /**
   * Returns an open cursor over the layer with this id, with no rows if there is none. Layer_ID is
   * renamed _id, the column name Android's CursorAdapter requires. Unlike queryLayersByParent and
   * queryRootLayers, it also selects the image path and last-modified columns. The caller must
   * close the cursor.
   */
  public final Cursor queryLayerById(int layerId)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(layerId);
    return this.database.rawQuery("SELECT  " + layerIdColumn + " AS _id, " + layerNameColumn + ", " + parentIdColumn + "," + layerLevelIndexColumn + "," + locationsImagePathColumn + "," + lastModifiedColumn + " FROM " + layersTable + " WHERE " + layerIdColumn + "=?", arrayOfString);
  }
  
  /**
   * Returns this so that openDatabase can be chained. An IOException from the helper is logged and
   * rethrown as an Error, which callers are not forced to catch. A failed asset copy already
   * arrives here as an Error from DatabaseHelper.
   */
  public final DataAdapter createDatabase()
  {
    try
    {
      this.helper.createDatabase();
      return this;
    }
    catch (IOException localIOException)
    {
      Log.e("DataAdapter", localIOException.toString() + "  " + "UnableToCreateDatabase");
      throw new Error("UnableToCreateDatabase");
    }
  }
  
  /**
   * Finds locations whose decrypted title or board contains searchText, as a case-sensitive
   * substring test done in Java after the query. A nonzero layerId limits rows to that layer,
   * status 5 and a live fee window; layerId 0 scans every Locations row with no status or fee
   * check. Each returned Location2 carries only the id, title, board and address, left in stored
   * form. An empty searchText matches every row read; a null one throws at the split call.
   */
  public final ArrayList searchLocations(String searchText, int layerId)
  {
    searchText.split(" ");
    ArrayList localArrayList = new ArrayList();
    // Bound only in the layer branch; the layerId 0 query takes no arguments.
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(layerId);
    Cursor localCursor;
    if (layerId != 0) {
      // Fee window example: with period 3 the modifier becomes '+3 month', so a row is kept while
      // now is no later than three months after its LocationCreateDate. Rows with fee id 1 skip
      // this test. Status 5 is written into the SQL text here, whereas getNearbyLocations binds it
      // as an argument.
      localCursor = this.database.rawQuery("SELECT *  FROM " + locationsTable + " INNER JOIN " + locationFeeTable + " ON " + fkLocationFeeIdColumn + "=" + locationFeeIdColumn + " WHERE " + fkLayerIdColumn + "=? AND " + fkLocationStatusIdColumn + "=5\t" + "AND (datetime('now') <= datetime(" + locationCreateDateColumn + ", '+' || " + periodColumn + " || ' month') OR " + fkLocationFeeIdColumn + "=1)", arrayOfString);
    } else {
      localCursor = this.database.rawQuery("SELECT * FROM " + locationsTable, null);
    }
    // moveToFirst is false on an empty result, so the do-while body never runs and an empty list
    // is returned.
    if (localCursor.moveToFirst())
    {
      do
      {
        Location2 localLocation2 = new Location2();
        localLocation2.locationId = localCursor.getInt(localCursor.getColumnIndex(locationIdColumn));
        localLocation2.locationTitle = localCursor.getString(localCursor.getColumnIndex(locationTitleColumn));
        localLocation2.locationBoard = localCursor.getString(localCursor.getColumnIndex(locationBoardColumn));
        localLocation2.locationAddress = localCursor.getString(localCursor.getColumnIndex(locationAddressColumn));
        // Decryption is applied only for the test; the list receives the title and board exactly
        // as read above.
        if ((AesCipher.decrypt(localLocation2.locationTitle).contains(searchText)) || (AesCipher.decrypt(localLocation2.locationBoard).contains(searchText))) {
          localArrayList.add(localLocation2);
        }
      } while (localCursor.moveToNext());
    }
    localCursor.close();
    return localArrayList;
  }
  
  /**
   * Inserts one LocationGallery row per element, in array order and with no transaction, so if a
   * later insert fails the earlier rows stay; the row ids are not returned. galleryImageId is not
   * written. lastModified is put as a string, matching getGalleryImages reading it with getString.
   * An empty array writes nothing.
   */
  public final void insertGalleryImages(LocationGalleryImage[] images)
  {
    int i = images.length;
    for (int j = 0; j < i; j++)
    {
      LocationGalleryImage localLocationGalleryImage = images[j];
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(galleryFkUserIdColumn, Integer.valueOf(localLocationGalleryImage.userId));
      localContentValues.put(galleryFkLocationIdColumn, Integer.valueOf(localLocationGalleryImage.locationId));
      localContentValues.put(fkImageStatusColumn, Integer.valueOf(localLocationGalleryImage.imageStatus));
      localContentValues.put(imagePathColumn, localLocationGalleryImage.imagePath);
      localContentValues.put(imageThumbPathColumn, localLocationGalleryImage.imageThumbPath);
      localContentValues.put(imageTitleColumn, localLocationGalleryImage.imageTitle);
      localContentValues.put(imageLinkColumn, localLocationGalleryImage.imageLink);
      localContentValues.put(expireDateColumn, localLocationGalleryImage.expireDate);
      localContentValues.put(persianExpireDateColumn, localLocationGalleryImage.persianExpireDate);
      localContentValues.put(isImageFeePaidColumn, Integer.valueOf(localLocationGalleryImage.isImageFeePaid));
      localContentValues.put(createDateColumn, localLocationGalleryImage.createDate);
      localContentValues.put(lastModifiedColumn, localLocationGalleryImage.lastModified);
      this.database.insert(locationGalleryTable, null, localContentValues);
    }
  }
  
  /**
   * Inserts one Offers row per element, writing each object's own offerId, in array order and with
   * no transaction; the row ids are not returned. Calling deleteOffers first leaves only the new
   * set in the table.
   */
  public final void insertOffers(Offer[] offers)
  {
    int i = offers.length;
    for (int j = 0; j < i; j++)
    {
      Offer localOffer = offers[j];
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(offerIdColumn, Integer.valueOf(localOffer.offerId));
      localContentValues.put(offerTitleColumn, localOffer.offerTitle);
      localContentValues.put(fkLocationIdColumn, Integer.valueOf(localOffer.locationId));
      localContentValues.put(fkUserIdColumn, Integer.valueOf(localOffer.userId));
      localContentValues.put(offerStartDateColumn, localOffer.startDate);
      localContentValues.put(offerEndDateColumn, localOffer.endDate);
      localContentValues.put(offerImagePathColumn, localOffer.imagePath);
      localContentValues.put(offerUrlColumn, localOffer.url);
      localContentValues.put(lastModifiedColumn, Integer.valueOf(localOffer.lastModified));
      this.database.insert(offersTable, null, localContentValues);
    }
  }
  
  /**
   * Returns current, status-5 locations of one layer that lie within the given distance of the
   * given latitude and longitude. The distance uses the same units as GeoUtils.haversineKm. Text
   * fields are decrypted, and the title is also formatted.
   */
  public final Location2[] getNearbyLocations(int layerId, double radiusKm, double latitude, double longitude)
  {
    ArrayList localArrayList = new ArrayList();
    String[] arrayOfString = new String[2];
    arrayOfString[0] = String.valueOf(layerId);
    // Status is bound as the string "5", the value insertLocation writes. The fee window is the
    // same one that searchLocations uses.
    arrayOfString[1] = "5";
    Cursor localCursor = this.database.rawQuery("SELECT  *  FROM " + locationsTable + " INNER JOIN " + locationFeeTable + " ON " + fkLocationFeeIdColumn + "=" + locationFeeIdColumn + " WHERE " + fkLayerIdColumn + "=? AND " + fkLocationStatusIdColumn + "=?" + "\t" + "AND (datetime('now') <= datetime(" + locationCreateDateColumn + ", '+' || " + periodColumn + " || ' month') OR " + fkLocationFeeIdColumn + "=1)", arrayOfString);
    // The loop is bounded by getCount and advances once per pass at its end, whether or not the
    // row matched. Moving the advance inside the match would re-read a rejected row on the next
    // pass.
    if (localCursor.moveToFirst()) {
      for (int i = 0; i < localCursor.getCount(); i++)
      {
        Location2 localLocation2 = new Location2();
        // Distance is tested before any field is copied, so a rejected row costs only two
        // coordinate reads. For example, radiusKm 2 keeps a row 1.5 away and drops one 2.5 away.
        if (GeoUtils.haversineKm(latitude, longitude, localCursor.getDouble(localCursor.getColumnIndex(locationLatitudeColumn)), localCursor.getDouble(localCursor.getColumnIndex(locationLongitudeColumn))) <= radiusKm)
        {
          localLocation2.locationId = localCursor.getInt(localCursor.getColumnIndex(locationIdColumn));
          // Only the title also goes through TextFormatter.format after decrypting. createDate and
          // the numeric columns are copied as stored.
          localLocation2.locationTitle = TextFormatter.format(AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationTitleColumn))));
          localLocation2.locationAddress = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationAddressColumn)));
          localLocation2.locationTel1 = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationTel1Column)));
          localLocation2.locationTel2 = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationTel2Column)));
          localLocation2.locationMobile1 = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationMobile1Column)));
          localLocation2.locationMobile2 = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationMobile2Column)));
          localLocation2.locationBoard = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationBoardColumn)));
          localLocation2.latitude = localCursor.getDouble(localCursor.getColumnIndex(locationLatitudeColumn));
          localLocation2.longitude = localCursor.getDouble(localCursor.getColumnIndex(locationLongitudeColumn));
          localLocation2.altitude = localCursor.getDouble(localCursor.getColumnIndex(locationAltitudeColumn));
          localLocation2.layerId = localCursor.getInt(localCursor.getColumnIndex(fkLayerIdColumn));
          localLocation2.userId = localCursor.getInt(localCursor.getColumnIndex(fkUserIdColumn));
          localLocation2.guildId = localCursor.getInt(localCursor.getColumnIndex(fkGuildIdColumn));
          localLocation2.imagePath = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(imagePathColumn)));
          localLocation2.emailAddress = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationEmailColumn)));
          localLocation2.webSite = AesCipher.decrypt(localCursor.getString(localCursor.getColumnIndex(locationWebsiteColumn)));
          localLocation2.isFeePaid = localCursor.getInt(localCursor.getColumnIndex(isLocationFeePaidColumn));
          localLocation2.rate = localCursor.getDouble(localCursor.getColumnIndex(rateColumn));
          localLocation2.rateCount = localCursor.getLong(localCursor.getColumnIndex(rateCountColumn));
          localLocation2.feeId = localCursor.getInt(localCursor.getColumnIndex(fkLocationFeeIdColumn));
          localLocation2.createDate = localCursor.getString(localCursor.getColumnIndex(locationCreateDateColumn));
          localArrayList.add(localLocation2);
        }
        localCursor.moveToNext();
      }
    }
    localCursor.close();
    // Unlike getGalleryImages and getOffers, an empty result gives a zero-length array, not null.
    return (Location2[])localArrayList.toArray(new Location2[localArrayList.size()]);
  }
  
  /**
   * Open cursor over the direct children of parentId, with _id aliased as in queryLayerById. No
   * match gives an empty cursor. The caller closes it.
   */
  public final Cursor queryLayersByParent(int parentId)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(parentId);
    return this.database.rawQuery("SELECT  " + layerIdColumn + " AS _id, " + layerNameColumn + ", " + parentIdColumn + "," + layerLevelIndexColumn + " FROM " + layersTable + " WHERE " + parentIdColumn + "=?", arrayOfString);
  }
  
  /**
   * Must follow createDatabase, because the helper opens whatever is at its path and would
   * otherwise create an empty file there. An SQLException is logged and rethrown unchanged.
   * Returns this for chaining.
   */
  public final DataAdapter openDatabase()
  {
    try
    {
      this.database = this.helper.openDatabase();
      return this;
    }
    catch (SQLException localSQLException)
    {
      Log.e("DataAdapter", "open >>" + localSQLException.toString());
      throw localSQLException;
    }
  }
  
  /**
   * Cursor over every column of the matching Locations row, with values as stored: no decryption
   * and no status or fee filter. The caller closes it.
   */
  public final Cursor getLocationById(int locationId)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(locationId);
    return this.database.rawQuery("SELECT  * FROM " + locationsTable + " WHERE " + locationIdColumn + "=?", arrayOfString);
  }
  
  /**
   * Closes through the helper, which shuts the handle that openDatabase stored and then its own
   * connection. Queries after this fail until openDatabase runs again.
   */
  public final void close()
  {
    this.helper.close();
  }
  
  /**
   * Removes Locations rows with this id and returns how many were removed. The location's gallery
   * rows are left for deleteGalleryImages.
   */
  public final int deleteLocation(int locationId)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(locationId);
    return this.database.delete(locationsTable, locationIdColumn + "=?", arrayOfString);
  }
  
  /**
   * Root layers are chosen by LayerLevelIndex equal to 0, not by Parent_ID; the 0 is bound as the
   * string "0". The caller closes the cursor.
   */
  public final Cursor queryRootLayers()
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(0);
    return this.database.rawQuery("SELECT  " + layerIdColumn + " AS _id, " + layerNameColumn + ", " + parentIdColumn + "," + layerLevelIndexColumn + " FROM " + layersTable + " WHERE " + layerLevelIndexColumn + "=?", arrayOfString);
  }
  
  /**
   * Lists layers that appear as FK_Layer_ID in at least one Locations row, of any status or fee
   * state, with names copied as stored. When any layer matches, the list starts with an extra
   * entry named from the all_layers string. That name is encrypted, so a caller decrypting every
   * layerName gets the text back. No match gives an empty list without that entry.
   */
  public final ArrayList getLayersWithLocations()
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = this.database.rawQuery("SELECT *  FROM " + layersTable + " WHERE " + layerIdColumn + " IN\t" + "(SELECT " + fkLayerIdColumn + " FROM " + locationsTable + ")", null);
    if (localCursor.moveToFirst())
    {
      localArrayList.add(new Layer(AesCipher.encrypt(this.context.getString(R.string.all_layers)), ""));
      do
      {
        Layer localLayer = new Layer();
        localLayer.layerId = localCursor.getInt(localCursor.getColumnIndex(layerIdColumn));
        localLayer.layerName = localCursor.getString(localCursor.getColumnIndex(layerNameColumn));
        localLayer.layerLevelIndex = localCursor.getInt(localCursor.getColumnIndex(layerLevelIndexColumn));
        localLayer.locationsFee = localCursor.getInt(localCursor.getColumnIndex(locationsFeeColumn));
        localLayer.locationsImagePath = localCursor.getString(localCursor.getColumnIndex(locationsImagePathColumn));
        localLayer.lastModified = localCursor.getInt(localCursor.getColumnIndex(lastModifiedColumn));
        localArrayList.add(localLayer);
      } while (localCursor.moveToNext());
    }
    localCursor.close();
    return localArrayList;
  }
  
  /**
   * Returns null, not an empty array, when the location has no gallery rows, so callers must check
   * for null. Otherwise the array holds one entry per row in cursor order, with all text left as
   * stored.
   */
  public final LocationGalleryImage[] getGalleryImages(int locationId)
  {
    LocationGalleryImage[] arrayOfLocationGalleryImage = null;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(locationId);
    Cursor localCursor = this.database.rawQuery("SELECT * FROM " + locationGalleryTable + " WHERE " + galleryFkLocationIdColumn + "=?", arrayOfString);
    if (localCursor.moveToFirst())
    {
      int i = localCursor.getCount();
      arrayOfLocationGalleryImage = new LocationGalleryImage[i];
      for (int j = 0; j < i; j++)
      {
        arrayOfLocationGalleryImage[j] = new LocationGalleryImage();
        arrayOfLocationGalleryImage[j].galleryImageId = localCursor.getInt(localCursor.getColumnIndex(locationGalleryImageIdColumn));
        arrayOfLocationGalleryImage[j].userId = localCursor.getInt(localCursor.getColumnIndex(galleryFkUserIdColumn));
        arrayOfLocationGalleryImage[j].locationId = localCursor.getInt(localCursor.getColumnIndex(galleryFkLocationIdColumn));
        arrayOfLocationGalleryImage[j].imageStatus = localCursor.getInt(localCursor.getColumnIndex(fkImageStatusColumn));
        arrayOfLocationGalleryImage[j].imagePath = localCursor.getString(localCursor.getColumnIndex(imagePathColumn));
        arrayOfLocationGalleryImage[j].imageThumbPath = localCursor.getString(localCursor.getColumnIndex(imageThumbPathColumn));
        arrayOfLocationGalleryImage[j].imageTitle = localCursor.getString(localCursor.getColumnIndex(imageTitleColumn));
        arrayOfLocationGalleryImage[j].imageLink = localCursor.getString(localCursor.getColumnIndex(imageLinkColumn));
        arrayOfLocationGalleryImage[j].expireDate = localCursor.getString(localCursor.getColumnIndex(expireDateColumn));
        arrayOfLocationGalleryImage[j].persianExpireDate = localCursor.getString(localCursor.getColumnIndex(persianExpireDateColumn));
        arrayOfLocationGalleryImage[j].isImageFeePaid = localCursor.getInt(localCursor.getColumnIndex(isImageFeePaidColumn));
        arrayOfLocationGalleryImage[j].createDate = localCursor.getString(localCursor.getColumnIndex(createDateColumn));
        arrayOfLocationGalleryImage[j].lastModified = localCursor.getString(localCursor.getColumnIndex(lastModifiedColumn));
        localCursor.moveToNext();
      }
      localCursor.close();
      return arrayOfLocationGalleryImage;
    }
    localCursor.close();
    return arrayOfLocationGalleryImage;
  }
  
  /**
   * Deletes every gallery row of the location and returns the number removed, which is 0 when
   * there were none.
   */
  public final int deleteGalleryImages(int locationId)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(locationId);
    return this.database.delete(locationGalleryTable, galleryFkLocationIdColumn + "=?", arrayOfString);
  }
  
  /**
   * Reads every column of every Offers row in the order SQLite returns them. Like
   * getGalleryImages, it returns null rather than an empty array when the table is empty.
   */
  public final Offer[] getOffers()
  {
    Offer[] arrayOfOffer = null;
    Cursor localCursor = this.database.query(offersTable, null, null, null, null, null, null);
    if (localCursor.moveToFirst())
    {
      int i = localCursor.getCount();
      arrayOfOffer = new Offer[i];
      for (int j = 0; j < i; j++)
      {
        arrayOfOffer[j] = new Offer();
        arrayOfOffer[j].offerId = localCursor.getInt(localCursor.getColumnIndex(offerIdColumn));
        arrayOfOffer[j].offerTitle = localCursor.getString(localCursor.getColumnIndex(offerTitleColumn));
        arrayOfOffer[j].locationId = localCursor.getInt(localCursor.getColumnIndex(fkLocationIdColumn));
        arrayOfOffer[j].userId = localCursor.getInt(localCursor.getColumnIndex(fkUserIdColumn));
        arrayOfOffer[j].startDate = localCursor.getString(localCursor.getColumnIndex(offerStartDateColumn));
        arrayOfOffer[j].endDate = localCursor.getString(localCursor.getColumnIndex(offerEndDateColumn));
        arrayOfOffer[j].imagePath = localCursor.getString(localCursor.getColumnIndex(offerImagePathColumn));
        arrayOfOffer[j].url = localCursor.getString(localCursor.getColumnIndex(offerUrlColumn));
        arrayOfOffer[j].lastModified = localCursor.getInt(localCursor.getColumnIndex(lastModifiedColumn));
        localCursor.moveToNext();
      }
      localCursor.close();
      return arrayOfOffer;
    }
    localCursor.close();
    return arrayOfOffer;
  }
  
  /**
   * A null where clause removes every Offers row.
   */
  public final int deleteOffers()
  {
    return this.database.delete(offersTable, null, null);
  }
}
