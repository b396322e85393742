/*
 * An immutable pair of a JSON body and an integer response code. The empty factory supplies a new
 * empty JSON object, so its body is never null.
 */
package com.norvomex.billing;

import org.json.JSONObject;

public class Response {
    private final JSONObject responseBody;

    private final int responseCode;

    public Response(JSONObject responseBody, int responseCode) {
        this.responseBody = responseBody;
        this.responseCode = responseCode;
    }

    public static Response empty(int responseCode) {
        return new Response(new JSONObject(), responseCode);
    }

    public JSONObject getBody() {
        return responseBody;
    }

    public int getCode() {
        return responseCode;
    }
}
