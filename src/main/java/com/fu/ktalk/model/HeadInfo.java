/*
 * Wraps a single icon URL string in its own object.
 */
package com.fu.ktalk.model;

public class HeadInfo {
    public String iconurl;
}
