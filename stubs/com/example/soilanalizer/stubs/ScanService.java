package com.example.soilanalizer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two web services that can't be had here: the scan upload
 * (https://scan-service.example/services/scandata/) and the fertilizer recommendation
 * (https://soil-service.example/services/fertilizer-recommendation/). An HTTPS server on
 * 127.0.0.1:443: the build gives the JVM a hosts file that points both names here and a trust
 * store holding this server's certificate (pom.xml). It keeps each uploaded scan by its ScanID and
 * recommends, per crop, the fertilizer that makes up the scan's shortfall of N, P and K.
 */
public class ScanService {
    /** A crop's need of nitrogen, phosphorus and potassium, in kg/ha. */
    private static final String[] CROPS = {"Wheat", "Rice", "Maize"};
    private static final double[][] NEED = {{280, 25, 150}, {250, 20, 120}, {320, 30, 180}};
    /** The fertilizer for each of N, P and K, and the share of that nutrient in it. */
    private static final String[] FERTILIZER = {"Urea", "Single Super Phosphate", "Muriate of Potash"};
    private static final String[] NUTRIENT = {"Nitrogen", "Phosphorus", "Potassium"};
    private static final double[] SHARE = {0.46, 0.07, 0.5};

    /** Each uploaded scan by its ScanID, as the app sent it. */
    public final Map<String, JSONObject> scans = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public ScanService() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("stubs.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/services/scandata/", exchange -> answer(exchange, true));
        server.createContext("/services/fertilizer-recommendation/", exchange -> answer(exchange, false));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean upload) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String scanId = request.getString("ScanID");
            JSONObject reply;
            if (upload) {
                scans.put(scanId, request);
                reply = new JSONObject().put("Message", "Scan " + scanId + " saved");
            } else {
                reply = recommend(scanId);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /** "Message", plus one key per crop: "fertilizer,quantity" pairs joined by ";". */
    private JSONObject recommend(String scanId) throws JSONException {
        JSONObject scan = scans.get(scanId);
        if (scan == null) {
            return new JSONObject().put("Message", "No scan " + scanId);
        }
        JSONObject reply = new JSONObject().put("Message", "Recommendation for " + scanId);
        for (int crop = 0; crop < CROPS.length; crop++) {
            StringBuilder pairs = new StringBuilder();
            for (int n = 0; n < NUTRIENT.length; n++) {
                double shortfall = NEED[crop][n] - valueOf(scan, NUTRIENT[n]);
                long quantity = Math.round(Math.max(0, shortfall) / SHARE[n]);
                pairs.append(n == 0 ? "" : ";").append(FERTILIZER[n]).append(',').append(quantity);
            }
            reply.put(CROPS[crop], pairs.toString());
        }
        return reply;
    }

    /** The uploaded value of a nutrient; none, NaN or a negative one counts as nothing in the soil. */
    private static double valueOf(JSONObject scan, String nutrient) {
        for (int i = 1; i <= 6; i++) {
            if (nutrient.equals(scan.optString("Nutrients" + i))) {
                double value = scan.optDouble("Value" + i, 0);
                return value > 0 ? value : 0;
            }
        }
        return 0;
    }
}
