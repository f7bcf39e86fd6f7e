/*
 * Stand-in for the song-list server, which is not part of this project: a small HTTP server on
 * this machine's loopback. POST to API_URL's path with {password, cache, forApp} answers
 * {success: 1, url, list, cache} computed from the tone files in stubs/tones, or {success: 0} for
 * a wrong password; GET url + file name serves a tone. Address and password come from
 * stubs/remote_config.properties, the file the FirebaseRemoteConfig stand-in serves to the app.
 */
package songlist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class SongListServer {
    static final String TONES_PATH = "/tones/";
    private static HttpServer server;

    /**
     * Starts the server once per process and returns it.
     */
    public static synchronized HttpServer start() throws IOException {
        if (server != null) {
            return server;
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("remoteconfig.file", "stubs/remote_config.properties"))) {
            config.load(in);
        }
        URI api = URI.create(config.getProperty("API_URL"));
        String password = config.getProperty("PassWord");
        File tones = new File(System.getProperty("songlist.tones", "stubs/tones"));
        String url = "http://" + api.getHost() + ":" + api.getPort() + TONES_PATH;

        HttpServer s = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        s.createContext(api.getPath(), exchange -> {
            String answer;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject response = new JSONObject();
                if (password.equals(request.optString("password"))) {
                    String[] names = tones.list((dir, name) -> name.endsWith(".mp3"));
                    Arrays.sort(names);
                    response.put("success", 1);
                    response.put("url", url);
                    response.put("list", new JSONArray(Arrays.asList(names)).toString());
                    response.put("cache", names.length);
                } else {
                    response.put("success", 0);
                }
                answer = response.toString();
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        s.createContext(TONES_PATH, exchange -> {
            File tone = new File(tones, exchange.getRequestURI().getPath().substring(TONES_PATH.length()));
            if (tone.isFile() && tone.getParentFile().equals(tones)) {
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(tone.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        s.start();
        server = s;
        return s;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
