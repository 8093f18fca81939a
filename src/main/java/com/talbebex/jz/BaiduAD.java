/*
 * Adds nothing to PlainActivity, so its screen shows just its title.
 */
package com.talbebex.jz;

public class BaiduAD extends PlainActivity {
}
