/*
 * Holds a single news title string for a list row.
 */
package com.talbebex.jz.model;

public class NewsBean {
    public String title;
}
