package com.solrenia.core.base;

import java.io.Serializable;

/**
 * Base of the response payloads. Responses arrive as Gson maps whose numbers are doubles, so an id
 * or status 5 reaches a String field as "5.0"; the getters hand it on through replaceDotZero.
 */
public class CoreBaseResponse implements Serializable {

    /**
     * "12.0" becomes "12"; "5", "12.5", "" and null come back as they are.
     */
    public String replaceDotZero(String value) {
        if (value != null && value.endsWith(".0")) {
            return value.substring(0, value.length() - 2);
        }
        return value;
    }
}
