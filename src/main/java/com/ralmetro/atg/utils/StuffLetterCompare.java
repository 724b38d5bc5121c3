/*
 * Sorts SupplierInfo entries by their sort letter, putting "@" before every other letter, "#"
 * after every other letter, and the rest in natural string order.
 */
package com.ralmetro.atg.utils;

import com.ralmetro.atg.bean.SupplierInfo;

import java.util.Comparator;

/**
 * 自定义比较器(按首字母排序)
 *
 */
public class StuffLetterCompare implements Comparator<SupplierInfo> {

    @Override
    public int compare(SupplierInfo lhs, SupplierInfo rhs) {
        // Equal letters are checked first, so two "@" or two "#" entries compare as 0 instead of
        // each claiming to come first.
        if (lhs.getSortLetter().equals(rhs.getSortLetter()))
            return 0;
        else if (lhs.getSortLetter().equals("@") || rhs.getSortLetter().equals("#"))
            return -1;
        else if (lhs.getSortLetter().equals("#") || rhs.getSortLetter().equals("@"))
            return 1;
        else
            return lhs.getSortLetter().compareTo(rhs.getSortLetter());
    }

}
