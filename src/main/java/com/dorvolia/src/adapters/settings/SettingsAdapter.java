/*
 * Edits a list of ContainerSetting in place. A row's view type is the ordinal of its setting's
 * type, which onCreateViewHolder maps back through values(): booleanValue gets a switch row, date
 * gets a date row, and every other type gets a text row. Each holder sends edits through changed,
 * which writes the new string into the setting and then notifies the optional
 * SettingsAdapterInterface. Until setSettingsInterface is called, edits are still stored but
 * nobody is notified.
 */
package com.dorvolia.src.adapters.settings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ContainerSetting;
import com.dorvolia.src.model.local.ContainerSettingType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFEditText;
import com.dorvolia.src.view.VFTextView;

import java.util.Calendar;
import java.util.List;

/**
 * One row per container setting, its view type taken from the setting's type. Edits are written
 * into the setting's string value and then reported through SettingsAdapterInterface.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The callback does not say which setting changed; a receiver has to reread the list it passed
     * in.
     */
    public interface SettingsAdapterInterface {
        void settingsChanged();
    }

    private Context context;
    private List<ContainerSetting> settingList;
    private VFSettings settings;
    private VFCustomUIInterface customUIInterface;
    private SettingsAdapterInterface settingsInterface;

    public SettingsAdapter(Context context, List<ContainerSetting> settingList, VFSettings settings, VFCustomUIInterface customUIInterface) {
        this.context = context;
        this.settingList = settingList;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
    }

    public void setSettingsInterface(SettingsAdapterInterface settingsInterface) {
        this.settingsInterface = settingsInterface;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is used as the view type, and onCreateViewHolder turns it back into the enum
        // constant.
        return settingList.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (ContainerSettingType.values()[viewType]) {
            case booleanValue:
                return new SwitchViewHolder(inflater.inflate(R.layout.row_settings_switch, parent, false));
            case date:
                return new DateViewHolder(inflater.inflate(R.layout.row_settings_date, parent, false));
            // Every type other than booleanValue and date falls through to a free-text row.
            default:
                return new TextViewHolder(inflater.inflate(R.layout.row_settings_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContainerSetting setting = settingList.get(position);
        // Dispatch is by holder class, which always matches the view type that created the holder.
        if (holder instanceof SwitchViewHolder) {
            ((SwitchViewHolder) holder).setup(setting);
        } else if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).setup(setting);
        } else {
            ((TextViewHolder) holder).setup(setting);
        }
    }

    @Override
    public int getItemCount() {
        return settingList.size();
    }

    /**
     * The value is stored before the listener runs, so settingsChanged already sees the new value.
     */
    private void changed(ContainerSetting setting, String value) {
        setting.setValue(value);
        if (settingsInterface != null) {
            settingsInterface.settingsChanged();
        }
    }

    private int textColor() {
        return VFDefaultColors.getInstance().colorText1Default(settings.colors.theme);
    }

    /**
     * Title with a switch; "true"/"false" is stored on toggle.
     */
    class SwitchViewHolder extends RecyclerView.ViewHolder {

        private Switch switchView;
        private VFTextView titleText;

        SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            switchView = itemView.findViewById(R.id.row_settings_switch);
            titleText = itemView.findViewById(R.id.row_settings_switch_text);
        }

        void setup(final ContainerSetting setting) {
            titleText.setText(setting.getTitle());
            titleText.setTypeface(settings.fonts.fontRegular);
            titleText.setTextColor(textColor());
            // The old listener is removed first so binding the current value reports no change.
            switchView.setOnCheckedChangeListener(null);
            // Boolean.valueOf yields true only for "true" in any letter case; a null or any other
            // value shows as unchecked.
            switchView.setChecked(Boolean.valueOf(setting.value));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changed(setting, String.valueOf(isChecked));
                }
            });
        }
    }

    /**
     * Title with the date; a tap picks a date then a time, stored as epoch milliseconds. "0" (or
     * any non-number) shows as no date set.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        private VFTextView titleText;
        private VFTextView valueText;

        DateViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.row_settings_date_text);
            valueText = itemView.findViewById(R.id.row_settings_date_value);
        }

        void setup(final ContainerSetting setting) {
            // Only a positive decimal without a leading zero counts as a date, so "0", "", "-5"
            // and "012" all show as unset.
            final boolean hasDate = setting.value != null && setting.value.matches("[1-9][0-9]*");
            titleText.setText(setting.getTitle());
            titleText.setTypeface(settings.fonts.fontRegular);
            titleText.setTextColor(textColor());
            // An unset date shows the localized text for StringKey.commentSettingsClosenot instead
            // of a formatted date.
            valueText.setText(hasDate ? DateUtils.simpleDateFormat(Long.parseLong(setting.value))
                    : DorvoLia.translationsService.getLocalizedString(StringKey.commentSettingsClosenot));
            valueText.setTypeface(settings.fonts.fontMedium);
            valueText.setTextColor(settings.colors.colorPrimary);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pickers open at the stored date when there is one, and at the current
                    // time otherwise.
                    final Calendar calendar = Calendar.getInstance();
                    if (hasDate) {
                        calendar.setTimeInMillis(Long.parseLong(setting.value));
                    }
                    // Choosing a date opens the time picker; cancelling either dialog stores
                    // nothing.
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are 0-based, as Calendar expects, and this call
                            // leaves the hour and minute untouched for the time step.
                            calendar.set(year, month, dayOfMonth);
                            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    // Seconds and milliseconds are zeroed, so every stored value
                                    // is a whole minute and divisible by 60000.
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    changed(setting, String.valueOf(calendar.getTimeInMillis()));
                                    // Rebinding the row displays the newly stored date.
                                    notifyItemChanged(getAdapterPosition());
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
    }

    /**
     * Editable text; the value is stored when the keyboard's done action is pressed.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        private VFEditText editText;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.row_settings_text);
        }

        void setup(final ContainerSetting setting) {
            editText.applySettings(settings);
            editText.setTextColor(textColor());
            editText.setHint(setting.getTitle());
            editText.setHintTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
            editText.setText(setting.value);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The listener is replaced on each bind, so a recycled field writes to the setting it
            // currently shows.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the done action stores the text; text typed and left without pressing
                    // done is not saved. Returning false leaves the event to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        changed(setting, v.getText().toString());
                    }
                    return false;
                }
            });
        }
    }
}
