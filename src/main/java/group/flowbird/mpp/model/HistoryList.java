/*
 * Pairs a list of history entries with a total row count kept apart from the list's size; the list
 * starts empty and setHistoryList replaces the reference.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.ArrayList;
import java.util.List;

public class HistoryList implements BusinessObject {

    private int mTotalRows;

    private List<History> mHistoryList = new ArrayList<>();

    public HistoryList() {
    }

    public List<History> getHistoryList() {
        return mHistoryList;
    }

    public int getTotalRows() {
        return mTotalRows;
    }

    public void setHistoryList(List<History> mHistoryList) {
        this.mHistoryList = mHistoryList;
    }

    public void setTotalRows(int mTotalRows) {
        this.mTotalRows = mTotalRows;
    }

}
