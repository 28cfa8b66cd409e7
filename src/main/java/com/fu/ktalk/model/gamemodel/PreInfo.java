/*
 * A GameCmd of four strings; its toString defers to Object's, printing class name and hash code.
 */
package com.fu.ktalk.model.gamemodel;

public class PreInfo extends GameCmd {
    public String result;
    public String postion;
    public String ready;
    public String value;

    @Override
    public String toString() {
        return super.toString();
    }
}
