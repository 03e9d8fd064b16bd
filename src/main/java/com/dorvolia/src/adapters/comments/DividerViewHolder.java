/*
 * Binds a divider row, which only styles its separator view from the shared settings.
 */
package com.dorvolia.src.adapters.comments;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFSeparatorView;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    private VFSeparatorView separatorView;
    private Context context;
    private VFSettings settings;

    public DividerViewHolder(View view) {
        super(view);
        this.separatorView = view.findViewById(R.id.row_divider_view);
    }

    /**
     * Reapplies settings on every bind, so a recycled divider follows the current theme.
     */
    public void setup(Context context, VFSettings settings) {
        this.context = context;
        this.settings = settings;

        this.separatorView.applySettings(settings);

    }

}
