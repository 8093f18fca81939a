package com.talbebex.jz.model;

/**
 * A banner image: img is its path on the file server, url the page it leads to.
 */
public class GetImageBean {
    public String url;
    public String img;
}
