/*
 * Receives the last-transaction response for HistoryActivity. onSuccess casts the data to a List,
 * and updateHistory copies it into the activity's historyItems and then notifies historyAdapter so
 * the list view redraws. onError does nothing.
 */
package ir.talrivio.rmp.activity_history;

import java.util.List;

import app.network.AuthCallback;

class HistoryCallback implements AuthCallback {

    final HistoryActivity historyActivity;

    HistoryCallback(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public void onSuccess(Object data) {
        updateHistory((List) data);
    }

    @Override
    public void onError(Exception exc, String msg) {}

    public void updateHistory(List items) {
        historyActivity.historyItems.clear();
        historyActivity.historyItems.addAll(items);
        historyActivity.historyAdapter.notifyDataSetChanged();
    }
}
