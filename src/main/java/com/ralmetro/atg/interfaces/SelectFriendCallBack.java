/*
 * Callback delivering an ArrayList of strings through getFriends to the implementer.
 */
package com.ralmetro.atg.interfaces;

import java.util.ArrayList;

public interface SelectFriendCallBack {
    void getFriends(ArrayList<String> selectFriends);
}
