/*
 * Blocking HTTP helpers on HttpURLConnection. request sends an optional bearer token and JSON body
 * and always returns a result, with code 0 for I/O failures. readBytes returns the raw body and
 * throws on failure instead. Both read through readAll and disconnect at the end.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls to the GB API; run them off the main thread.
 */
public final class HttpRequests {

    private HttpRequests() {
    }

    /**
     * @param token a bearer token, or null
     * @param body  a JSON body, or null
     * @return the response; a failed connection gives code 0 and an empty body
     */
    public static HttpResultAuth request(String method, String url, String token, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connecting and reading each time out after 10 seconds; a timeout ends up as code 0.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For a code of 400 or more the body comes from the error stream, so a 404 returns its
            // error body with code 404; when that stream is null, the body is empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResultAuth(code, in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Any I/O failure gives code 0 and an empty body, so is2XX is false.
            return new HttpResultAuth(0, "");
        } finally {
            // Runs on every path, including the early return with code 0.
            if (connection != null) connection.disconnect();
        }
    }

    public static byte[] readBytes(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection's getInputStream throws an IOException for a status of 400 or
            // more, so callers see an exception rather than a code.
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            // Reads until the end of the stream and closes it, even when reading fails.
            return input.readAllBytes();
        }
    }
}
