/*
 * Holds a list of SelfBean shop products under the field rows.
 */
package com.talbebex.jz.model;

import java.util.List;

public class SelfData {
    public List<SelfBean> rows;
}
