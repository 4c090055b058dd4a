package com.talverex.salepoison.helper;

/**
 * Paging state of a list the server sends in pages: start is the offset of the last page asked for,
 * end the total count, limit the page size.
 */
public class PagingHelper {
    private int start = 0;
    private int end = 0;
    private int limit = 0;
    private boolean loaded = false;

    public void setStart(int start) {
        this.start = start;
        if (start == 0) {
            loaded = false;
        }
    }

    public void setEnd(int end) {
        this.end = end;
        loaded = true;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Whether rows lie past the page last loaded. */
    public boolean hasMore() {
        return getNextStart() < end;
    }

    /** The offset of the next page: 0 until a page has loaded. */
    public int getNextStart() {
        return loaded ? start + limit : 0;
    }

    /** Whether a page is still to be loaded: nothing loaded yet, or more rows left. */
    public boolean isLoadable() {
        return !loaded || hasMore();
    }
}
