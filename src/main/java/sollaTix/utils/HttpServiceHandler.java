/*
 * Sends one HTTP request and reads the whole response body as UTF-8 text, writing the JSON body
 * first when parameters are given. The finally block disconnects the connection on every exit path
 * once it has been opened.
 */
package sollaTix.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTP request, with the JSON object as its body when one is given.
 */
public class HttpServiceHandler {

    /**
     * Returns the response body, or null when the call fails or the server answers with an error.
     */
    public String makeServiceCall(String reqUrl, String method, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod(method);
            // Each phase gives up after 15000 ms, so a silent server fails the call instead of
            // blocking its thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The output stream is closed before the response code is read, so the whole body
                // has been sent first.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.toString().getBytes("UTF-8"));
                }
            }
            // Any status but 200, including another 2xx such as 204, gives null just as a network
            // failure does, so callers cannot tell the two apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
