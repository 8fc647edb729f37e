/*
 * Stand-in for the app's web service, the server behind ir.aldano.location.LocationService: a
 * small HTTP server on 127.0.0.1 (free port) answering every LocationService call from its own
 * data (StandInData), plus the update APK at <root>Koja.apk and the offer files at
 * <root>offers/App_Upload/<name>. Started by the tests and by the start program.
 */
package ir.aldano.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;
import ir.aldano.location.LocationGalleryImage;
import ir.aldano.location.Offer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Wire format (LocationService's): GET root + "ws/" + method + "?" + URL-encoded parameters;
 * arrays answer as &lt;list&gt;&lt;item field="value" .../&gt;...&lt;/list&gt; with one attribute
 * per public field, single values as &lt;value&gt;...&lt;/value&gt;, binaries Base64 in it.
 * Unknown methods or files answer 404, bad parameters 400.
 */
public final class WebServiceStandIn {
    private static final String OFFER_FOLDER = "offers/App_Upload/";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final double EARTH_RADIUS_KM = 6371.0;
    /** Solid colours of the generated pictures: red, blue, green, orange, purple, teal, amber, brown. */
    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0xFFB300, 0x6D4C41};

    private final HttpServer server;
    private final String currentVersion;
    private final List<Location2> places = StandInData.places();
    private final List<LocationGalleryImage> gallery = StandInData.gallery();
    private final List<Offer> offers = StandInData.offers();

    private WebServiceStandIn(String currentVersion) throws IOException {
        this.currentVersion = currentVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server whose newest app version is currentVersion.
     */
    public static WebServiceStandIn start(String currentVersion) throws IOException {
        WebServiceStandIn standIn = new WebServiceStandIn(currentVersion);
        standIn.server.start();
        return standIn;
    }

    /** "http://127.0.0.1:port/", the value for LocationService.namespace. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        try {
            if (path.startsWith("ws/")) {
                body = answer(path.substring(3), query(exchange.getRequestURI().getRawQuery()));
                type = "text/xml; charset=utf-8";
            } else if (path.equals("Koja.apk")) {
                body = apk();
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith(OFFER_FOLDER)) {
                String name = path.substring(OFFER_FOLDER.length());
                body = name.endsWith(".html") ? offerPage(name) : picture(name);
                type = name.endsWith(".html") ? "text/html; charset=utf-8"
                        : format(name).equals("png") ? "image/png" : "image/jpeg";
            } else {
                body = null;
                type = null;
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (body == null) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    /** The XML reply of one LocationService method, or null for an unknown method or thing. */
    private byte[] answer(String method, Map<String, String> parameters) {
        switch (method) {
            case "checkVersion":
                return value(currentVersion);
            case "getLocationsByLayerIdForMobile":
                return list(nearbyPlaces(Integer.parseInt(parameters.get("layerId")),
                        Double.parseDouble(parameters.get("radius")),
                        Double.parseDouble(parameters.get("latitude")),
                        Double.parseDouble(parameters.get("longitude"))));
            case "getLocationGallery":
                int locationId = Integer.parseInt(parameters.get("locationId"));
                List<LocationGalleryImage> images = new ArrayList<LocationGalleryImage>();
                for (LocationGalleryImage image : gallery) {
                    if (image.locationId == locationId) {
                        images.add(image);
                    }
                }
                return list(images);
            case "getOffers":
                return list(offers);
            case "getThumbImage":
                return binary(thumbnail(parameters.get("locationCode")));
            case "readBinaryFile":
                return binary(picture(parameters.get("path")));
            default:
                return null;
        }
    }

    /** Current places of the layer within radiusKm of the point (haversine), as the app lists them. */
    private List<Location2> nearbyPlaces(int layerId, double radiusKm, double latitude, double longitude) {
        List<Location2> nearby = new ArrayList<Location2>();
        for (Location2 place : places) {
            if (place.layerId == layerId && isCurrent(place)
                    && distanceKm(latitude, longitude, place.latitude, place.longitude) <= radiusKm) {
                nearby.add(place);
            }
        }
        return nearby;
    }

    /** A listing is current while now (UTC) is not after its create date plus its fee's period; fee 1 never expires. */
    private static boolean isCurrent(Location2 place) {
        if (place.feeId == 1) {
            return true;
        }
        LocalDateTime end = LocalDateTime.parse(place.createDate, DATE_TIME)
                .plusMonths(StandInData.FEE_PERIODS.get(place.feeId));
        return !LocalDateTime.now(ZoneOffset.UTC).isAfter(end);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /** The small picture of the place whose image path is locationCode, or null. */
    private byte[] thumbnail(String locationCode) {
        for (Location2 place : places) {
            if (AesCipher.decrypt(place.imagePath).equals(locationCode)) {
                return image(COLOURS[place.locationId % COLOURS.length], 96, 72, format(locationCode));
            }
        }
        return null;
    }

    /** The picture at a server path (place, gallery entry or offer), or null. */
    private byte[] picture(String path) {
        for (Location2 place : places) {
            if (AesCipher.decrypt(place.imagePath).equals(path)) {
                return image(COLOURS[place.locationId % COLOURS.length], 320, 240, format(path));
            }
        }
        for (LocationGalleryImage entry : gallery) {
            int colour = COLOURS[(entry.galleryImageId + 3) % COLOURS.length];
            if (entry.imagePath.equals(path)) {
                return image(colour, 480, 320, format(path));
            }
            if (entry.imageThumbPath.equals(path)) {
                return image(colour, 120, 80, format(path));
            }
        }
        for (Offer offer : offers) {
            if (offer.imagePath.equals(path)) {
                return image(COLOURS[(offer.offerId + 5) % COLOURS.length], 200, 200, format(path));
            }
        }
        return null;
    }

    /** "png" for .png paths, "jpg" otherwise. */
    private static String format(String path) {
        return path.toLowerCase().endsWith(".png") ? "png" : "jpg";
    }

    private static byte[] image(int rgb, int width, int height, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The HTML page of the offer whose url is name, or null. */
    private byte[] offerPage(String name) {
        for (Offer offer : offers) {
            if (offer.url.equals(name)) {
                String title = escape(AesCipher.decrypt(offer.offerTitle));
                String page = "<!DOCTYPE html>\n<html dir=\"rtl\" lang=\"fa\"><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head>\n<body><h1>" + title + "</h1>\n<p>"
                        + escape(offer.startDate) + " - " + escape(offer.endDate) + "</p></body></html>\n";
                return page.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The update package: a zip naming the version it carries, the same bytes at every request. */
    private byte[] apk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(currentVersion.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] value(String text) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><value>" + escape(text) + "</value>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] binary(byte[] data) {
        return data == null ? null : value(Base64.getEncoder().encodeToString(data));
    }

    /** One item element per object, one attribute per non-null public field. */
    private static byte[] list(List<?> items) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
        for (Object item : items) {
            xml.append("<item");
            for (Field field : item.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object fieldValue;
                try {
                    fieldValue = field.get(item);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (fieldValue != null) {
                    xml.append(' ').append(field.getName()).append("=\"").append(escape(String.valueOf(fieldValue))).append('"');
                }
            }
            xml.append("/>");
        }
        return xml.append("</list>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
