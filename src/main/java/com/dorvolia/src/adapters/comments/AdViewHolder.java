/*
 * Hosts an ad view built elsewhere inside a recycled comment-list row.
 */
package com.dorvolia.src.adapters.comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout holderLayout;

    public AdViewHolder(View view) {
        super(view);
        this.holderLayout = view.findViewById(R.id.row_ad_holder);
    }

    /**
     * Empties the row's root before binding. An ad still attached elsewhere is detached first,
     * because an Android view can have only one parent, and is then added at full width with its
     * own height. A null ad leaves the row empty.
     */
    public void setup(ViewGroup adViewGroup, VFSettings settings) {
        ((ViewGroup) itemView).removeAllViews();

        if (adViewGroup != null) {
            if (adViewGroup.getParent() != null) {
                ((ViewGroup) adViewGroup.getParent()).removeView(adViewGroup);
            }

            adViewGroup.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            holderLayout.addView(adViewGroup);
        }
    }
}
