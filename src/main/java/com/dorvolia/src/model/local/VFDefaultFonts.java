/*
 * Loads five default typefaces from the app's font resources once and shares them through a lazily
 * created single instance, which VFFonts reads whenever a font is not supplied.
 */
package com.dorvolia.src.model.local;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;

public class VFDefaultFonts {
    private static VFDefaultFonts instance;
    /**
     * Public fields filled by loadDefaultFonts; VFFonts takes these references, so every
     * default-built VFFonts shares the same Typeface objects.
     */
    public Typeface fontBoldDefault;
    public Typeface fontLightDefault;
    public Typeface fontMediumDefault;
    public Typeface fontRegularDefault;
    public Typeface fontSemiBoldDefault;

    /**
     * Lazily creates the single instance. DorvoLia.context must be set before the first call,
     * since every font is loaded through it.
     */
    public static VFDefaultFonts getInstance(){
        if (instance == null) {
            instance = new VFDefaultFonts();
            instance.loadDefaultFonts();
        }
        return  instance;
    }

    /**
     * Each ResourcesCompat.getFont call loads one font resource through DorvoLia.context; a
     * missing resource throws out of getInstance.
     */
    private void loadDefaultFonts() {
        fontBoldDefault = ResourcesCompat.getFont(DorvoLia.context, R.font.inter_bold);
        fontLightDefault = ResourcesCompat.getFont(DorvoLia.context, R.font.inter_light);
        fontMediumDefault = ResourcesCompat.getFont(DorvoLia.context, R.font.inter_medium);
        fontRegularDefault = ResourcesCompat.getFont(DorvoLia.context, R.font.inter_regular);
        fontSemiBoldDefault = ResourcesCompat.getFont(DorvoLia.context, R.font.inter_bold);

    }
}
