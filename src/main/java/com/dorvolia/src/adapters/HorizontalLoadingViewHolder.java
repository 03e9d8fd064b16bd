/*
 * Holds a row with a loading indicator and restyles that indicator from the given settings each
 * time setup is called.
 */
package com.dorvolia.src.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFLoadingView;

public class HorizontalLoadingViewHolder extends RecyclerView.ViewHolder {

    private VFLoadingView loadingView;

    public HorizontalLoadingViewHolder(View itemView) {
        super(itemView);

        // The view is looked up once here, so each setup call reuses it.
        loadingView=itemView.findViewById(R.id.row_horizontal_loading);
    }

    public void setup(VFSettings settings){

        loadingView.applySettings(settings);
    }
}
