/*
 * Feeds a list of rating summary values into a RecyclerView. Each value gets one row, inflated
 * from the same layout and bound by RatingSummaryViewHolder with the shared settings. A null list
 * is shown as an empty list.
 */
package com.dorvolia.src.adapters.ratingSummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFRatingSummaryView;

import java.util.List;

public class RatingSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private VFSettings settings;
    private List<VFRatingSummaryView.SummaryValue> values;

    public RatingSummaryAdapter(Context context, List<VFRatingSummaryView.SummaryValue> values, VFSettings settings) {
        this.context = context;
        this.values = values;
        this.settings = settings;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View ratingView = inflater.inflate(R.layout.row_rating_summary, parent, false);
        return new RatingSummaryViewHolder(ratingView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows map one-to-one onto list entries by position.
        VFRatingSummaryView.SummaryValue summaryValue = values.get(position);
        ((RatingSummaryViewHolder)holder).setup(summaryValue, settings);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads it.
        if (values == null) return 0;
        return values.size();
    }
}
