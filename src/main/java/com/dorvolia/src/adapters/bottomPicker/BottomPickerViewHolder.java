/*
 * Binds one option of a single-choice bottom picker: it shows the option title, styles a separator
 * from the settings, and reports a tap anywhere on the row to the selection callback. setup stores
 * its arguments in fields first, because the separator and label helpers read them from there.
 */
package com.dorvolia.src.adapters.bottomPicker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;

public class BottomPickerViewHolder extends RecyclerView.ViewHolder {

    private VFSeparatorView separatorView;
    private VFTextView optionText;
    private PickerOption pickerOption;

    private VFCustomUIInterface customUIInterface;

    private BottomPickerSelectedInterface selectedInterface;
    private VFSettings settings;

    public BottomPickerViewHolder(@NonNull View itemView) {
        super(itemView);
        separatorView = itemView.findViewById(R.id.row_bottom_picker_separator);
        optionText = itemView.findViewById(R.id.row_sort_picker_text);
    }

    public void setup(final PickerOption pickerOption, final BottomPickerSelectedInterface selectedInterface, VFSettings settings, VFCustomUIInterface customUIInterface) {

        this.settings = settings;
        this.selectedInterface = selectedInterface;
        this.pickerOption = pickerOption;
        this.customUIInterface = customUIInterface;

        // A new listener is set on each bind, so a recycled row reports the option it currently
        // shows; null is passed as the first argument of bottomPickerSelected.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedInterface.bottomPickerSelected(null, pickerOption);
            }
        });

        setupSeparator();
        setupLabel();
    }

    private void setupSeparator() {
        separatorView.applySettings(this.settings);
    }

    private void setupLabel() {
        optionText.setText(pickerOption.title);
        optionText.setTypeface(this.settings.fonts.fontMedium);
        // A selected option is drawn in the theme's primary color and any other option in the
        // theme's default text color, so the highlight follows pickerOption.selected as it was at
        // bind time.
        optionText.setTextColor(pickerOption.selected ? this.settings.colors.colorPrimary :
                VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));

        // The hook is optional; when set, it runs after the default styling and so can override
        // the font and color applied above.
        if (this.customUIInterface != null) {
            this.customUIInterface.customizeView(this.settings.colors.theme, VFCustomViewType.bottomPickerLabel, optionText);
        }
    }
}
