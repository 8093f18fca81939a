/*
 * Holds a list of banner images under the field rows.
 */
package com.talbebex.jz.model;

import java.util.List;

public class ImageBean {
    public List<GetImageBean> rows;
}
