package com.talbebex.jz.model;

/**
 * A shop product; online "1" means it is on sale.
 */
public class SelfBean {
    public String PID;
    public String online;
    public String title;
}
