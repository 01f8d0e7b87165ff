package com.bratelio.com;

import java.util.Random;

/**
 * Small helpers for the payment screens: random ids and the pieces of a form-encoded post body.
 */
public class ServiceUtility {

    private static final Random random = new Random();

    /** A random number between min and max, both included. */
    public static int randInt(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }

    public static String chkNull(Object value) {
        return value == null ? "" : value.toString();
    }

    /** "key=value&" when the value is set, else an empty buffer. */
    public static StringBuffer addToPostParams(String paramKey, String paramValue) {
        StringBuffer buffer = new StringBuffer();
        if (paramValue != null) {
            buffer.append(paramKey).append("=").append(paramValue).append("&");
        }
        return buffer;
    }
}
