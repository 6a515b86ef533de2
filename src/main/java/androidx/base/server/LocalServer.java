/*
 * Runs the NanoHTTPD server that provides the remote input page and a list proxy. serve sends
 * /proxy to a fetch of the decoded url, reads the form fields of any other POST, and answers every
 * other request with the page. Posted names and urls go out as RefreshEvents on the default
 * EventBus. EPG addresses and User-Agents are appended to the Hawk lists that ChannelCatalog and
 * UserAgentDialog read.
 */
package androidx.base.server;

import android.util.Base64;

import com.orhanobut.hawk.Hawk;

import androidx.base.event.RefreshEvent;
import androidx.base.util.ErrorReporter;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's local server on port 9978: a page to type a list, an EPG address or a User-Agent on a
 * phone, and the proxy that fetches a list's text (/proxy?do=live&type=txt&ext=base64 url).
 */
public class LocalServer extends NanoHTTPD {
    public static final int PORT = 9978;

    public static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>远程输入</title></head><body>"
            + "<h3>列表订阅</h3><form method=\"post\" action=\"/\">名称 <input name=\"name\"><br>地址 <input name=\"url\"><br>"
            + "<button type=\"submit\">发送</button></form>"
            + "<h3>EPG订阅</h3><form method=\"post\" action=\"/\">地址 <input name=\"epg\" placeholder=\"http://host/epg?ch={name}&amp;date={date}\">"
            + "<button type=\"submit\">添加</button></form>"
            + "<h3>UserAgent</h3><form method=\"post\" action=\"/\"><input name=\"ua\"><button type=\"submit\">添加</button></form>"
            + "</body></html>";

    public LocalServer() {
        super(PORT);
    }

    /** The proxy url of a list, exactly as LiveUrlDialog builds it. */
    public static String proxyUrl(String url) {
        // The url becomes Base64 of its UTF-8 bytes, URL-safe and without line breaks, so it fits
        // in a query parameter; serve decodes it with the URL_SAFE flag to get the same text back.
        return "http://127.0.0.1:9978/proxy?do=live&type=txt&ext="
                + Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The path is checked before the method, so /proxy is answered the same way for GET and
        // POST and never returns the page.
        if ("/proxy".equals(session.getUri())) {
            String ext = session.getParms().get("ext");
            String text = null;
            if (ext != null) {
                text = ErrorReporter.fetchUrl(new String(Base64.decode(ext, Base64.URL_SAFE), StandardCharsets.UTF_8));
            }
            // A missing ext parameter and a fetch that returns null both end as a 503 with "fetch
            // failed".
            if (text == null) {
                return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, MIME_PLAINTEXT, "fetch failed");
            }
            return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", text);
        }
        if (Method.POST.equals(session.getMethod())) {
            Map<String, String> files = new HashMap<>();
            try {
                // parseBody has to run before getParms so that the fields of the POST body are
                // available; a parse failure answers 400 with the exception message.
                session.parseBody(files);
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
            }
            Map<String, String> params = session.getParms();
            // Each field is handled on its own and blank ones are skipped, so one form acts only
            // on its own fields; after any POST that parses, the page is sent again.
            post(1, params.get("name"));
            post(2, params.get("url"));
            save("epg_list", params.get("epg"));
            save("ua_list", params.get("ua"));
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", PAGE);
    }

    /** Hands a typed name (1) or url (2) to the open list dialog. */
    public void post(int type, String value) {
        if (value != null && !value.trim().isEmpty()) {
            EventBus.getDefault().post(new RefreshEvent(type, value.trim()));
        }
    }

    /** Adds an EPG address or User-Agent to the saved ones, once. */
    public void save(String key, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        ArrayList<String> saved = Hawk.get(key, new ArrayList<>());
        // The value is trimmed before the duplicate check and before saving, so " a " and "a"
        // count as the same entry.
        if (!saved.contains(value.trim())) {
            saved.add(value.trim());
            Hawk.put(key, saved);
        }
    }
}
