/*
 * Holds a post's message and created_time as Gson fills them from the feed. toString joins the
 * formatted date and the message, for example "14 March 2016 - Tutto pronto: domani apre MCE
 * 2016!".
 */
package it.mce.model;

import it.mce.Utils.Utils;

/**
 * Un post della pagina Facebook della manifestazione.
 */
public class FacebookPost {

    private String message;
    private String created_time;

    public String getMessage() {
        return message;
    }

    public String getCreated_time() {
        return created_time;
    }

    @Override
    public String toString() {
        return Utils.formatToDDmmmmyyyy(created_time) + " - " + message;
    }
}
