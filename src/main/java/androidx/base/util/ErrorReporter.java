package androidx.base.util;

import androidx.base.livedialog.UserAgentDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** File and HTTP reading helpers. */
public class ErrorReporter {

    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_REDIRECTS = 5;

    /** Returns the text of the file at path (UTF-8), or "" when it is missing or unreadable. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(new File(path))) {
            return readAll(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * GETs url and returns the body as UTF-8 text, or null on any failure, including a status
     * outside 2xx. Sends the chosen User-Agent when one is set.
     */
    public static String fetchUrl(String url) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // Redirects are followed by hand, as HttpURLConnection does not follow one that
            // changes protocol (http to https).
            for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setInstanceFollowRedirects(false);
                String userAgent = UserAgentDialog.selectedUserAgent();
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    target = new URL(target, location);
                    connection.disconnect();
                    continue;
                }
                if (code < 200 || code >= 300) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return readAll(in);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
