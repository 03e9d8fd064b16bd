/*
 * Footer view with a localized "powered by" label and an image; a tap opens a web page through an
 * ACTION_VIEW intent. Only the (Context, AttributeSet) constructor, the one used when the view is
 * declared in XML, inflates the layout and fills the fields. With the other constructors the
 * fields stay null, so applySettings needs the XML path.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;

public class PoweredByGalverenView extends LinearLayout {

    private LinearLayout poweredByLayout;
    private VFTextView poweredByTextView;
    private VFImageView poweredByImage;

    public PoweredByGalverenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PoweredByGalverenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so poweredByLayout is this
        // view itself.
        this.poweredByLayout = (LinearLayout) inflater.inflate(R.layout.cview_powered_by_galveren, this, true);
        poweredByTextView = poweredByLayout.findViewById(R.id.powered_by_text);
        poweredByImage = poweredByLayout.findViewById(R.id.powered_by_image);
        // The label text is read from the translation service once, when the view is built.
        poweredByTextView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.poweredBy));

        // Because poweredByLayout is this view, the listener catches taps anywhere on the footer.
        this.poweredByLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sdk-vendor.example"));
                context.startActivity(browserIntent);
            }
        });
    }

    public PoweredByGalverenView(Context context) {
        super(context);
    }

    /**
     * Only the label color follows the theme; the image keeps its inflated look.
     */
    public void applySettings(VFSettings settings) {
        poweredByTextView.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
