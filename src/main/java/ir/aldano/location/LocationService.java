package ir.aldano.location;

import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the web service. A call is a plain HTTP GET of namespace + "ws/" + method name with
 * the arguments as URL-encoded query parameters. The reply is UTF-8 XML: an array comes as
 * &lt;list&gt; with one &lt;item&gt; per object and one attribute per public field of its class
 * (missing attribute: field left at its default); a single value comes as &lt;value&gt;text
 * &lt;/value&gt;, binaries Base64-encoded in it. An HTTP status other than 200 is a failure.
 */
public final class LocationService {
    /**
     * The server root, ending in a slash; the system property where.server when set.
     */
    public static String namespace = serverRoot();

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;

    private LocationService() {
    }

    private static String serverRoot() {
        String root = System.getProperty("where.server", "http://where.invalid/");
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * Returns the newest version name the server offers, or null when the call fails.
     */
    public static String checkVersion(String currentVersion) {
        try {
            return readValue(call("checkVersion", "currentVersion", currentVersion));
        } catch (IOException | XmlPullParserException e) {
            return null;
        }
    }

    /**
     * Places of one layer within radiusKm kilometres of the given point, text fields still
     * encrypted; null when the call fails.
     */
    public static Location2[] getLocationsByLayerIdForMobile(int layerId, double radiusKm, double latitude, double longitude) {
        try {
            return readItems(call("getLocationsByLayerIdForMobile", "layerId", String.valueOf(layerId),
                    "radius", String.valueOf(radiusKm), "latitude", String.valueOf(latitude),
                    "longitude", String.valueOf(longitude)), Location2.class);
        } catch (IOException | XmlPullParserException | ReflectiveOperationException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Gallery entries of one place; null when the call fails.
     */
    public static LocationGalleryImage[] getLocationGallery(int locationId) {
        try {
            return readItems(call("getLocationGallery", "locationId", String.valueOf(locationId)),
                    LocationGalleryImage.class);
        } catch (IOException | XmlPullParserException | ReflectiveOperationException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Current special offers, titles encrypted; null when the call fails.
     */
    public static Offer[] getOffers() {
        try {
            return readItems(call("getOffers"), Offer.class);
        } catch (IOException | XmlPullParserException | ReflectiveOperationException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * The small picture of a place, by the place's image path (its location code).
     */
    public static byte[] getThumbImage(String locationCode) throws IOException, XmlPullParserException {
        return Base64.decode(readValue(call("getThumbImage", "locationCode", locationCode)), Base64.DEFAULT);
    }

    /**
     * A file of the server by its path, such as an image path of a place or gallery entry.
     */
    public static byte[] readBinaryFile(String path) throws IOException, XmlPullParserException {
        return Base64.decode(readValue(call("readBinaryFile", "path", path)), Base64.DEFAULT);
    }

    /**
     * GETs namespace + "ws/" + method with the name/value pairs as query and returns the body.
     */
    private static byte[] call(String method, String... namesAndValues) throws IOException {
        StringBuilder url = new StringBuilder(namespace).append("ws/").append(method);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] == null) {
                throw new IOException("no value for " + namesAndValues[i]);
            }
            url.append(i == 0 ? '?' : '&')
                    .append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static XmlPullParser parserOf(byte[] body) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(body), "UTF-8");
        return parser;
    }

    /**
     * The text of the reply's value element.
     */
    private static String readValue(byte[] body) throws IOException, XmlPullParserException {
        XmlPullParser parser = parserOf(body);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                return parser.nextText();
            }
        }
        throw new XmlPullParserException("no value element in the reply");
    }

    /**
     * One object of the given class per item element, its public fields set from the attributes
     * of the same name.
     */
    private static <T> T[] readItems(byte[] body, Class<T> type)
            throws IOException, XmlPullParserException, ReflectiveOperationException {
        XmlPullParser parser = parserOf(body);
        ArrayList<T> items = new ArrayList<T>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                T item = type.getConstructor().newInstance();
                for (Field field : type.getFields()) {
                    String value = parser.getAttributeValue(null, field.getName());
                    if (value != null && !Modifier.isStatic(field.getModifiers())) {
                        setField(item, field, value);
                    }
                }
                items.add(item);
            }
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(type, items.size());
        return items.toArray(array);
    }

    private static void setField(Object item, Field field, String value) throws IllegalAccessException {
        Class<?> fieldType = field.getType();
        if (fieldType == int.class) {
            field.setInt(item, Integer.parseInt(value));
        } else if (fieldType == long.class) {
            field.setLong(item, Long.parseLong(value));
        } else if (fieldType == double.class) {
            field.setDouble(item, Double.parseDouble(value));
        } else {
            field.set(item, value);
        }
    }
}
