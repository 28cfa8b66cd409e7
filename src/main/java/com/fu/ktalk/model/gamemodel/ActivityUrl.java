/*
 * Holds four strings: a status, a URL, a message and an action.
 */
package com.fu.ktalk.model.gamemodel;

public class ActivityUrl {
    public String status;
    public String url;
    public String message;
    public String action;
}
