/*
 * Read-only paging numbers of a list response: there are no setters or constructor arguments, so
 * each int keeps the default 0 unless set when the response object is built.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Paging state of a list response. currentPage counts from 0.
 */
public class Pagination {

    private int currentPage;
    private int pageSize;
    private int totalPages;
    private int totalResults;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
