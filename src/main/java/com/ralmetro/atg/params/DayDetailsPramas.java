/*
 * Carries the count date as a string and the page as an int that starts at 0 until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for daily statistics.
 */
public class DayDetailsPramas {

    private String countdate;
    private int currentPage;

    public void setCountdate(String countdate) {
        this.countdate = countdate;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
