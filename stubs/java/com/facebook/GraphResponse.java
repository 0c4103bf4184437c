// Stands in for the Facebook SDK's GraphResponse (Facebook's Graph server can't be had here).
package com.facebook;

/** Handed to the Graph callback, which reads the profile from its JSONObject argument. */
public class GraphResponse {

    GraphResponse() {
    }
}
