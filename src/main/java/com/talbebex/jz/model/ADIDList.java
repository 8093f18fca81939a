package com.talbebex.jz.model;

/**
 * One ad id: tag names the network (穿山甲 or 优量汇), id the code id there.
 */
public class ADIDList {
    public String tag;
    public String id;
}
