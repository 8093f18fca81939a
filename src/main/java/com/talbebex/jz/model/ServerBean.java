/*
 * Holds a list of NewsBean entries under the field rows.
 */
package com.talbebex.jz.model;

import java.util.ArrayList;

public class ServerBean {
    public ArrayList<NewsBean> rows;
}
