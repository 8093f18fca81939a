/*
 * Stand-in for the Yilan video SDK's comment settings (not served): the comment type SmallVideo picks.
 */
package com.yilan.sdk.ui.configs;

public class CommentConfig {
    public enum CommentType {
        SHOW_COMMENT_ALL
    }
}
