/*
 * Holds four serializable string fields, mode, id, channel and plugin, and toString prints them as
 * LrsGrade{mode='a', id='b', channel='c', plugin='d'}.
 */
package com.fu.ktalk.model;

import java.io.Serializable;

public class LrsGrade implements Serializable{
    public String mode;
    public String id;
    public String channel;
    public String plugin;

    @Override
    public String toString() {
        return "LrsGrade{" +
                "mode='" + mode + '\'' +
                ", id='" + id + '\'' +
                ", channel='" + channel + '\'' +
                ", plugin='" + plugin + '\'' +
                '}';
    }
}
