package ir.aldano.location;

/**
 * One special offer; offerTitle is encrypted with AesCipher, imagePath and url are the names of
 * its files under the server's offers/App_Upload/ folder.
 */
public class Offer {
    public int offerId;
    public String offerTitle;
    public int locationId;
    public int userId;
    public String startDate;
    public String endDate;
    public String imagePath;
    public String url;
    public int lastModified;
}
