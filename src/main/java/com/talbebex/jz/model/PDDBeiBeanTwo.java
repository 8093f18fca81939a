/*
 * One entry of PDDBeiBean's url_list, holding a single url.
 */
package com.talbebex.jz.model;

public class PDDBeiBeanTwo {
    public String url;
}
