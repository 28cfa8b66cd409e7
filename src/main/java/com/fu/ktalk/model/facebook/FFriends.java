/*
 * Holds one friend entry: name, id, icon, intro, and sex defaulting to "secret".
 */
package com.fu.ktalk.model.facebook;

public class FFriends {
    public String name;
    public String sex = "secret";
    public String id;
    public String icon;
    public String intro;
}
