package ir.aldano.location;

/**
 * One place as the web service sends it and the Locations table holds it. The text fields come
 * encrypted with AesCipher; createDate is a plain SQLite date-time text.
 */
public class Location2 {
    public int locationId;
    public String locationTitle;
    public String locationAddress;
    public String locationTel1;
    public String locationTel2;
    public String locationMobile1;
    public String locationMobile2;
    public String locationBoard;
    public double latitude;
    public double longitude;
    public double altitude;
    public int layerId;
    public int userId;
    public int guildId;
    public String imagePath;
    public String emailAddress;
    public String webSite;
    public int isFeePaid;
    public double rate;
    public long rateCount;
    public int lastModified;
    public int feeId;
    public String createDate;
}
