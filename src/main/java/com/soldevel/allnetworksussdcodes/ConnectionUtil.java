/*
 * Downloads a URL's whole body as UTF-8 text with a plain GET, and turns any I/O failure into a
 * CustomException whose message names the URL.
 */
package com.soldevel.allnetworksussdcodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with an HTTP GET.
 */
public class ConnectionUtil {

    /**
     * Returns the body as UTF-8 text; a failed connection or an error status throws.
     */
    public static String getData(String url) throws CustomException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws an IOException for error statuses such as 404, so an error
            // page is never returned as data.
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // Runs whether reading succeeds or fails, and releases the connection.
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new CustomException(url + ": " + e);
        }
    }
}
