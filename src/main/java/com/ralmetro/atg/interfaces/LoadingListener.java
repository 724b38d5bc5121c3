/*
 * Three-outcome listener: onSuccess with a string, onEmpty, or onFailure with an exception.
 */
package com.ralmetro.atg.interfaces;

public interface LoadingListener {
    void onSuccess(String s);
    void onEmpty();
    void onFailure(Exception e);
}
