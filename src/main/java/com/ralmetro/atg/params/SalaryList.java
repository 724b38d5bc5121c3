/*
 * Holder for salaryMonth, pageSize, currentPage and status, all stored as Strings. Callers
 * therefore pass page values as text, for example "1" for the first page, and these fields start
 * as null.
 */
package com.ralmetro.atg.params;

public class SalaryList {
    String salaryMonth;
    String pageSize;
    String currentPage;
    String status;

    public String getStatus() {
        return status;
    }

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
