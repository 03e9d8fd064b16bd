/*
 * Lists picker options in a RecyclerView and shows them in one of two row styles, chosen by the
 * picker type given at construction. Because that type is fixed for the adapter's life,
 * onCreateViewHolder and onBindViewHolder switch on the same value, so each cast while binding
 * matches the holder that was created. Each bound row gets the option at its position plus the
 * selection callback, the settings and the customization hook.
 */
package com.dorvolia.src.adapters.bottomPicker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.fragments.bottompicker.BottomPickerViewModel;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFSettings;

import java.util.List;

public class BottomPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Decides both the row layout and the holder class; all rows of one adapter share it, which is
     * why getItemViewType is not overridden.
     */
    private BottomPickerViewModel.BottomPickerType bottomPickerType;
    private List<PickerOption> options;

    private BottomPickerSelectedInterface selectedInterface;

    private VFSettings settings;
    private VFCustomUIInterface customUIInterface;

    public BottomPickerAdapter(List<PickerOption> options, BottomPickerViewModel.BottomPickerType bottomPickerType,
                               BottomPickerSelectedInterface selectedInterface, VFSettings settings, VFCustomUIInterface customUIInterface) {
        this.bottomPickerType = bottomPickerType;
        this.options=options;
        this.selectedInterface=selectedInterface;
        this.settings=settings;
        this.customUIInterface=customUIInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder recyclerView = null;

        // single pairs row_bottom_picker with BottomPickerViewHolder, and multiple pairs
        // row_bottom_picker_1 with MultipleBottomPickerViewHolder.
        switch (bottomPickerType){

            case single:
                recyclerView = new BottomPickerViewHolder(layoutInflater.inflate(R.layout.row_bottom_picker, parent, false));
                break;
            case multiple:
                recyclerView=new MultipleBottomPickerViewHolder(layoutInflater.inflate(R.layout.row_bottom_picker_1, parent, false));
                break;
            default:
                break;
        }

        return recyclerView;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Read by position, so the order of the options list is the display order.
        final PickerOption option= options.get(position);

        switch (bottomPickerType){

            case single:

                ((BottomPickerViewHolder)holder).setup(option, selectedInterface, settings, customUIInterface);
                break;
            case multiple:

                ((MultipleBottomPickerViewHolder)holder).setup(option, selectedInterface, settings, customUIInterface);

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }
}
