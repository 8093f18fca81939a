/*
 * A one-method contract for something that can be started.
 */
package com.talbebex.jz.util;

public interface IVideoAd {
    void start();
}
