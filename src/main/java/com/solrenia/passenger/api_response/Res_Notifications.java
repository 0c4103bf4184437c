package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One notification. image is a server path ("notify/" alone means no image), web_url may be "",
 * created_at is UTC.
 */
public class Res_Notifications extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String title = "";
    private String message = "";
    private String image = "";
    private String web_url = "";
    private String created_at = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
