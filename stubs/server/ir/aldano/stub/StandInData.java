/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): the data it serves.
 * The places without SERVER_ONLY ids are also the rows of assets/WhereDB.db, so the database and
 * the server agree.
 */
package ir.aldano.stub;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;
import ir.aldano.location.LocationGalleryImage;
import ir.aldano.location.Offer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds fixed sample data in memory, with new lists on each call: fifteen places (ids 1 to 9 and
 * the six in SERVER_ONLY), three gallery images that all belong to place 1, and two offers. Each
 * place's title, board, address, phone numbers, image path, email and web site go through
 * AesCipher.encrypt, and so do the offer titles, while the gallery fields stay plain text.
 * FEE_PERIODS maps fee 1 to 0 months and fee 2 to 1 month, and place 3 is the only place with fee
 * 2.
 */
public final class StandInData {
    /** Places the server has and the shipped database has not. */
    public static final List<Integer> SERVER_ONLY = Arrays.asList(101, 102, 103, 104, 105, 106);

    /** LocationFee rows: id -> period in months (fee 1 never expires). */
    public static final Map<Integer, Integer> FEE_PERIODS = new HashMap<Integer, Integer>();

    static {
        FEE_PERIODS.put(1, 0);
        FEE_PERIODS.put(2, 1);
    }

    private StandInData() {
    }

    /** Every place, text fields encrypted with AesCipher. */
    public static List<Location2> places() {
        List<Location2> places = new ArrayList<Location2>();
        places.add(place(1, 4, 1, "رستوران پردیس", "غذای ایرانی و کباب", "مشهد، بلوار سجاد، سجاد ۱۲",
                36.2905, 59.6185, "38401234", "38401235", "09151110001", "", 1, "2014-02-01 09:00:00", 4.5, 12));
        places.add(place(2, 4, 1, "رستوران سنتی شب‌های مشهد", "چلوکباب و دیزی", "مشهد، بلوار وکیل‌آباد، وکیل‌آباد ۸",
                36.3010, 59.5950, "38802020", "", "09151110002", "09151110012", 1, "2014-03-15 12:00:00", 4.0, 7));
        places.add(place(3, 4, 1, "رستوران ستاره", "غذای خانگی", "مشهد، خیابان احمدآباد، عارف ۳",
                36.2860, 59.6200, "38403030", "", "", "", 2, "2013-05-01 10:00:00", 3.0, 2));
        places.add(place(4, 6, 1, "چایخانه سنتی گلستان", "چای و قلیان", "مشهد، خیابان راهنمایی، راهنمایی ۱۰",
                36.2950, 59.6230, "38414141", "", "09151110004", "", 1, "2014-04-01 16:00:00", 4.2, 9));
        places.add(place(5, 7, 2, "بیمارستان امید", "اورژانس شبانه‌روزی", "مشهد، خیابان کوهسنگی، کوهسنگی ۲۲",
                36.2790, 59.6050, "38515151", "38515152", "", "", 1, "2014-01-20 08:00:00", 4.8, 30));
        places.add(place(6, 7, 2, "بیمارستان طرقبه", "درمانگاه عمومی", "طرقبه، بلوار امام",
                36.3100, 59.3800, "34221111", "", "", "", 1, "2014-01-21 08:00:00", 3.9, 5));
        places.add(place(7, 8, 2, "داروخانه شبانه‌روزی نور", "داروخانه", "مشهد، بلوار ملک‌آباد، ملک‌آباد ۴",
                36.2700, 59.6120, "38627272", "", "09151110007", "", 1, "2014-02-11 20:00:00", 4.1, 11));
        places.add(place(8, 9, 3, "بانک ملی شعبه فلسطین", "خودپرداز شبانه‌روزی", "مشهد، میدان فلسطین",
                36.3300, 59.5900, "37638383", "", "", "", 1, "2014-03-01 08:30:00", 3.5, 4));
        places.add(place(9, 10, 3, "هتل آرامش", "هتل سه ستاره", "مشهد، بلوار سجاد، سجاد ۲۰",
                36.2885, 59.6260, "37649494", "37649495", "09151110009", "", 1, "2014-05-05 14:00:00", 4.4, 21));
        places.add(place(101, 4, 1, "رستوران گل‌ها", "پیتزا و ساندویچ", "مشهد، بلوار پیروزی، پیروزی ۶",
                36.2820, 59.6300, "38761010", "", "09151110101", "", 1, "2014-06-01 11:00:00", 3.8, 3));
        places.add(place(102, 6, 1, "چایخانه باغ", "چای سنتی", "مشهد، بلوار فردوسی، فردوسی ۱۴",
                36.2990, 59.6100, "38771020", "", "", "", 1, "2014-06-02 17:00:00", 4.0, 6));
        places.add(place(103, 7, 2, "بیمارستان مهر", "جراحی و اورژانس", "مشهد، خیابان دانشگاه، دانشگاه ۱۸",
                36.2950, 59.6400, "38781030", "38781031", "", "", 1, "2014-06-03 08:00:00", 4.6, 17));
        places.add(place(104, 8, 2, "داروخانه سلامت", "داروخانه", "مشهد، خیابان احمدآباد، پاستور ۲",
                36.2830, 59.6200, "38791040", "", "09151110104", "", 1, "2014-06-04 09:00:00", 4.3, 8));
        places.add(place(105, 9, 3, "بانک سپه شعبه وکیل‌آباد", "خودپرداز", "مشهد، بلوار وکیل‌آباد، وکیل‌آباد ۲۴",
                36.3000, 59.5700, "38801050", "", "", "", 1, "2014-06-05 08:30:00", 3.2, 2));
        places.add(place(106, 10, 3, "هتل مهتاب", "هتل آپارتمان", "مشهد، بلوار پیروزی، پیروزی ۲۸",
                36.2760, 59.6180, "38811060", "", "09151110106", "", 1, "2014-06-06 13:00:00", 4.0, 10));
        return places;
    }

    private static Location2 place(int id, int layerId, int guildId, String title, String board, String address,
            double latitude, double longitude, String tel1, String tel2, String mobile1, String mobile2,
            int feeId, String createDate, double rate, long rateCount) {
        Location2 place = new Location2();
        place.locationId = id;
        place.layerId = layerId;
        place.userId = 1;
        place.guildId = guildId;
        place.locationTitle = AesCipher.encrypt(title);
        place.locationBoard = AesCipher.encrypt(board);
        place.locationAddress = AesCipher.encrypt(address);
        place.locationTel1 = AesCipher.encrypt(tel1);
        place.locationTel2 = AesCipher.encrypt(tel2);
        place.locationMobile1 = AesCipher.encrypt(mobile1);
        place.locationMobile2 = AesCipher.encrypt(mobile2);
        place.imagePath = AesCipher.encrypt("Images/Locations/" + id + ".jpg");
        place.emailAddress = AesCipher.encrypt("place" + id + "@example.com");
        place.webSite = AesCipher.encrypt("http://place" + id + ".example.com");
        place.latitude = latitude;
        place.longitude = longitude;
        place.altitude = 985;
        place.isFeePaid = 1;
        place.rate = rate;
        place.rateCount = rateCount;
        place.lastModified = 1;
        place.feeId = feeId;
        place.createDate = createDate;
        return place;
    }

    /** Gallery entries (plain text: their paths are used as they are). */
    public static List<LocationGalleryImage> gallery() {
        List<LocationGalleryImage> gallery = new ArrayList<LocationGalleryImage>();
        gallery.add(galleryImage(1, 1, "نمای بیرونی"));
        gallery.add(galleryImage(2, 1, "سالن غذاخوری"));
        gallery.add(galleryImage(3, 1, "منوی روز"));
        return gallery;
    }

    private static LocationGalleryImage galleryImage(int id, int locationId, String title) {
        LocationGalleryImage image = new LocationGalleryImage();
        image.galleryImageId = id;
        image.userId = 1;
        image.locationId = locationId;
        image.imageStatus = 1;
        image.imagePath = "Images/Gallery/g" + id + ".jpg";
        image.imageThumbPath = "Images/Gallery/g" + id + "_thumb.jpg";
        image.imageTitle = title;
        image.imageLink = "";
        image.expireDate = "2030-01-01 00:00:00";
        image.persianExpireDate = "1408/10/11";
        image.isImageFeePaid = 1;
        image.createDate = "2014-02-01 09:00:00";
        image.lastModified = "1";
        return image;
    }

    /** Special offers, titles encrypted; imagePath and url name files under offers/App_Upload/. */
    public static List<Offer> offers() {
        List<Offer> offers = new ArrayList<Offer>();
        offers.add(offer(1, 1, "۲۰٪ تخفیف ناهار در رستوران پردیس"));
        offers.add(offer(2, 7, "مشاوره رایگان در داروخانه نور"));
        return offers;
    }

    private static Offer offer(int id, int locationId, String title) {
        Offer offer = new Offer();
        offer.offerId = id;
        offer.offerTitle = AesCipher.encrypt(title);
        offer.locationId = locationId;
        offer.userId = 1;
        offer.startDate = "2014-01-01";
        offer.endDate = "2030-12-31";
        offer.imagePath = "Images/Offers/" + id + ".png";
        offer.url = "offer_" + id + ".html";
        offer.lastModified = 1;
        return offer;
    }
}
