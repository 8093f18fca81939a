package com.talbebex.jz.model;

/**
 * A day task: lx says what a tap does, gold is its reward.
 */
public class MainRecordBean {
    public String lx;
    public String gold;
    public String title;
}
