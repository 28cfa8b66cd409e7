package com.fu.ktalk.model.gamemodel;

public class NoticeInfo {
    public String status;

    /**
     * status : ok
     * url :
     * action : create
     */

    public String url;
    public String action;
    /**
     * force is not in the sample above and stays null unless set.
     */
    public String force;
}
