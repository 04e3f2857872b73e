/*
 * Shows one string per row, in a list held by reference: updateResults only swaps that list and
 * refresh redraws it. Callers must call refresh after updating the list, because the swap alone
 * sends no change notice.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The search results, one name a row; ExerciseAdapter shows a pack's exercises the same way.
 */
public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultHolder> {
    /**
     * The same list the caller passed, not a copy; a change made through that list shows only
     * after refresh.
     */
    ArrayList<String> results;
    Activity activity;

    public ResultsAdapter(ArrayList<String> results, Activity activity) {
        this.results = results;
        this.activity = activity;
    }

    public void updateResults(ArrayList<String> results) {
        // Sends no change notice; the rows are stale until refresh is called.
        this.results = results;
    }

    public void refresh() {
        // Redraws every row, since no finer change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Padding values are in pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        return new ResultHolder(row);
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        ((TextView) holder.itemView).setText(results.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count is read from the current list on each layout pass.
        return results.size();
    }

    public static class ResultHolder extends RecyclerView.ViewHolder {
        public ResultHolder(TextView itemView) {
            super(itemView);
        }
    }
}
