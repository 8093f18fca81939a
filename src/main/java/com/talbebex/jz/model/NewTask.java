package com.talbebex.jz.model;

/**
 * A new-user task: lx says what a tap does.
 */
public class NewTask {
    public String lx;
    public String title;
}
