/*
 * Sends a form-encoded POST over HttpURLConnection and reads the whole answer back as one string;
 * getPostDataString turns the field map into the request body.
 */
package com.bratelio.com;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST; call it off the main thread.
 */
public class RequestHandler {

    public RequestHandler() {
    }

    /** Posts the fields form-encoded and returns the answer's body, or "" on an error or a code other than 200. */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Both limits are in milliseconds, 15 seconds each; a timeout throws, and the method
            // then returns "".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the answer.
            writer.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops the line breaks, so an answer of "a\nb" comes back as "ab".
                    response.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return in the catch.
                conn.disconnect();
            }
        }
        return response.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        // Entries follow the HashMap's iteration order, not insertion order, and a "&" goes only
        // between pairs; a null value is sent as empty. For example, {"a":"x y"} gives "a=x+y".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
