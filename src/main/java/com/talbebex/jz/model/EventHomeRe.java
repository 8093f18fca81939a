package com.talbebex.jz.model;

/**
 * Asks the home tab to reload ("sss" reloads the day tasks).
 */
public class EventHomeRe {
    public String re;

    public EventHomeRe(String re) {
        this.re = re;
    }
}
