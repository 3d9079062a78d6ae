/*
 * Every call goes through send, which builds the URL and opens one HttpURLConnection. For POST it
 * also writes the JSON body. A 200 reply is parsed with Gson into JsonData, and the connection is
 * released in the finally block whatever happens.
 */
package com.example.qbcode.message.utils;

import android.content.Context;

import com.example.qbcode.message.example.JsonData;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Synchronous calls to the REST service, made from worker threads. Query values are sent as the
 * callers give them (they escape what needs escaping), headers carry the login token, and a body
 * is sent as JSON. Any reply other than 200, and any failure, gives null.
 */
public class HttpClientHelper {

    public static JsonData sendGet2(String url, Map<String, Object> params, Map<String, Object> headers, String charset) {
        return send("GET", url, params, headers, null, charset);
    }

    public static JsonData sendGet2(String url, Map<String, Object> params, Map<String, Object> headers, String charset, Context context) {
        return send("GET", url, params, headers, null, charset);
    }

    public static JsonData sendPost2(String url, Map<String, Object> params, Map<String, Object> headers, Map<String, Object> body, String charset) {
        return send("POST", url, params, headers, body, charset);
    }

    private static JsonData send(String method, String url, Map<String, Object> params, Map<String, Object> headers,
                                 Map<String, Object> body, String charset) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // The first pair gets ? and the rest get &, in the map's iteration order:
                    // CategoryId 1 and Projectid 20 give ?CategoryId=1&Projectid=20 or the
                    // reverse.
                    query.append(query.length() == 0 ? "?" : "&").append(param.getKey()).append("=").append(param.getValue());
                }
            }
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setRequestMethod(method);
            // Ten seconds each for connecting and for reading, so a stalled connect or read ends
            // in null rather than blocking the worker thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    // Each value is sent as its String.valueOf text; the login token travels this
                    // way.
                    conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            if (method.equals("POST")) {
                // A POST with no body still sends an empty payload with the JSON content type,
                // encoded in the given charset.
                byte[] bytes = (body == null ? "" : new Gson().toJson(body)).getBytes(charset);
                conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // For a GET this call is what sends the request; a non-200 status gives null without
            // reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStreamReader reader = new InputStreamReader(conn.getInputStream(), charset);
            try {
                // Gson fills the fields by name; numbers inside Data come back as Double, which is
                // why callers cast ids through Double.
                return new Gson().fromJson(reader, JsonData.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
