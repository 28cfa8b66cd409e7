/*
 * Pairs an integer flag with an info string, both given to the constructor.
 */
package com.fu.ktalk.model;

public class InfoBean {
    public int flag;
    public String info;
    public InfoBean(int flag,String info){
        this.flag = flag;
        this.info = info;
    }
}
