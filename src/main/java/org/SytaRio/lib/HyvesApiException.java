/*
 * A checked exception that carries the API's numeric error code and the whole JSON response, so a
 * catcher can inspect both.
 */
package org.SytaRio.lib;

import org.json.JSONObject;

/**
 * Thrown when a Hyves API response holds an error_code.
 */
public class HyvesApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private int code;
    /**
     * The full parsed response, kept as given, for callers that need more than the code.
     */
    private JSONObject response;

    public HyvesApiException(String message, int code, JSONObject response) {
        super(message);
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getResponse() {
        return response;
    }
}
