package com.talbebex.jz.model;

import java.util.ArrayList;

/**
 * The ordered ad ids for one ad type.
 */
public class ADIDBean {
    public ArrayList<ADIDList> obj;
}
