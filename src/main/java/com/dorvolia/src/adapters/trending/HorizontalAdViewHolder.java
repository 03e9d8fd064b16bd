/*
 * Hosts a supplied ad view inside a carousel row and applies the settings to the row's separator.
 */
package com.dorvolia.src.adapters.trending;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFSeparatorView;

public class HorizontalAdViewHolder extends RecyclerView.ViewHolder {

    private VFSeparatorView separatorView;
    private RelativeLayout holderLayout;


    public HorizontalAdViewHolder(@NonNull View itemView) {
        super(itemView);
        separatorView = itemView.findViewById(R.id.row_ad_horizontal_separator);
        holderLayout = itemView.findViewById(R.id.row_ad_horizontal_holder);
    }


    public void setup(ViewGroup ad, VFSettings settings) {
        // A view can have only one parent, and addView throws if the ad is still attached
        // elsewhere. Clearing the holder and detaching the ad first lets the same ad view be
        // rebound to a new row.
        holderLayout.removeAllViews();
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }

        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holderLayout.addView(ad);

        separatorView.applySettings(settings);
    }
}
