/*
 * Single-method callback that hands the implementer a comment content string.
 */
package com.ralmetro.atg.interfaces;

public interface CommentCallBack {
    void comment(String content);
}
