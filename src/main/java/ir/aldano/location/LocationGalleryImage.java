package ir.aldano.location;

/**
 * One gallery picture of a place; imagePath and imageThumbPath are server paths for
 * LocationService.readBinaryFile.
 */
public class LocationGalleryImage {
    public int galleryImageId;
    public int userId;
    public int locationId;
    public int imageStatus;
    public String imagePath;
    public String imageThumbPath;
    public String imageTitle;
    public String imageLink;
    public String expireDate;
    public String persianExpireDate;
    public int isImageFeePaid;
    public String createDate;
    public String lastModified;
}
