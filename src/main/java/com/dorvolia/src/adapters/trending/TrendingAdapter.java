/*
 * Feeds a list of trending entries to a RecyclerView, showing an entry as an ad row when its ad is
 * set and as a trending row otherwise. The isCarrousel flag, fixed at construction, picks the
 * layout family: horizontal ad and carousel rows, or standard ad and vertical rows. The type from
 * getItemViewType drives both holder creation and binding, so the casts in onBindViewHolder match
 * the holder created for that type. setTrendingContents and setPreviewLimit replace the data or
 * the cap and then refresh the whole list.
 */
package com.dorvolia.src.adapters.trending;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.adapters.comments.AdViewHolder;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.TrendingContent;
import com.dorvolia.src.model.local.VFSettings;

import java.util.ArrayList;
import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TrendingContent> trendingContents = new ArrayList<>();
    private VFCustomUIInterface customUIInterface;
    private Context context;
    /**
     * Type codes returned by getItemViewType and compared in create and bind. In
     * onCreateViewHolder, any value other than 1 produces a trending row.
     */
    static int VIEW_TYPE_AD = 1, VIEW_TYPE_TRENDING = 0;
    private VFSettings settings;
    /**
     * Null means no cap. Otherwise it limits how many leading entries are shown.
     */
    private Integer previewCount;

    private TrendingViewHolderInterface trendingInterface;
    private boolean isCarrousel = false;

    public TrendingAdapter(Context context, List<TrendingContent> trendingContents, VFSettings settings, VFCustomUIInterface customUIInterface, TrendingViewHolderInterface trendingInterface, boolean isCarrousel) {
        this.context = context;
        this.trendingContents = trendingContents;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
        this.trendingInterface = trendingInterface;
        this.isCarrousel = isCarrousel;
    }

    public void setTrendingContents(List<TrendingContent> trendingContents) {
        this.trendingContents = trendingContents;
        notifyDataSetChanged();
    }

    public void setPreviewLimit(Integer previewLimit) {
        this.previewCount = previewLimit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (isCarrousel) {
            if (i == VIEW_TYPE_AD) {
                return new HorizontalAdViewHolder(inflater.inflate(R.layout.row_ad_container_horizontal, parent, false));
            }
            return new CarrouselTrendingViewHolder(inflater.inflate(R.layout.row_trending_carrousel, parent, false));

        }

        if (i == VIEW_TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.row_ad_container, parent, false));
        }
        return new VerticalTrendingViewHolder(inflater.inflate(R.layout.row_trending_vertical, parent, false));

    }

    @Override
    public int getItemViewType(int position) {

        // An entry with a non-null ad becomes an ad row even if its trending result is also set.
        if (trendingContents.get(position).ad != null)
            return VIEW_TYPE_AD;

        return VIEW_TYPE_TRENDING;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (isCarrousel) {
            if (holder.getItemViewType() == VIEW_TYPE_AD) {
                ((HorizontalAdViewHolder) holder).setup(trendingContents.get(position).ad, settings);
            } else {
                ((CarrouselTrendingViewHolder) holder).setup(context, trendingContents.get(position).trending, trendingInterface, customUIInterface, settings);
            }
        } else {

            if (holder.getItemViewType() == VIEW_TYPE_AD) {
                ((AdViewHolder) holder).setup(trendingContents.get(position).ad, settings);
            } else if (holder.getItemViewType() == VIEW_TYPE_TRENDING) {
                ((VerticalTrendingViewHolder) holder).setup(context, trendingContents.get(position).trending, trendingInterface, customUIInterface, settings);
            }

        }
    }

    @Override
    public int getItemCount() {

        // The cap only applies when it is smaller than the list. With 10 entries and a limit of 3
        // the list shows 3 rows, and with 2 entries it shows 2.
        if (previewCount != null && trendingContents.size() > previewCount){
            return previewCount;
        }

        return trendingContents.size();
    }
}
