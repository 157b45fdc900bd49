package common.images.display.support.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The image links that the screens show. One index refers to the same image in each list.
 */
public class ImageUrls {
    public static final List<String> urls = new ArrayList<String>();
    public static final List<String> thumbUrls = new ArrayList<String>();
    public static final List<String> daUrls = new ArrayList<String>();
    public static final List<String> titles = new ArrayList<String>();
    public static final List<String> highUrls = new ArrayList<String>();

    /**
     * Replaces the lists' contents with the entries of a JSON array in Data.json's format.
     * A stream that can't be read or parsed is a packaging fault and throws IllegalStateException.
     */
    public static void load(InputStream in) {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray data = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            urls.clear();
            thumbUrls.clear();
            daUrls.clear();
            titles.clear();
            highUrls.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject c = data.getJSONObject(i);
                urls.add(c.getString("LOW URL"));
                thumbUrls.add(c.getString("Thumbnail URL"));
                daUrls.add(c.getString("GALLERY"));
                titles.add(c.getString("Title"));
                highUrls.add(c.getString("HIGH URL"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable image list", e);
        }
    }
}
