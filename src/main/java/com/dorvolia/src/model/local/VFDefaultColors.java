/*
 * Loads a fixed set of light and dark color pairs from app resources once and hands out the value
 * matching a VFTheme. getInstance builds the single shared object on first use and runs
 * loadDefaultColors, which resolves every pair through DorvoLia.context; after that the ints never
 * change. Each public getter picks from one pair: dark gives the dark entry, while light, null and
 * any other theme give the light entry.
 */
package com.dorvolia.src.model.local;

import androidx.core.content.ContextCompat;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;

public class VFDefaultColors {
    /**
     * Static holder for the one shared object; null until the first getInstance call fills it.
     */
    private static VFDefaultColors instance;

    /**
     * Each color is stored as a pair: the plain field for the light theme and the Dark field for
     * the dark theme, both set only by loadDefaultColors.
     */
    private int colorThreadingLinesDefault;
    private int colorThreadingLinesDefaultDark;

    private int colorAuthorBadgeDefault;
    private int colorAuthorBadgeDefaultDark;

    private int colorNewCommentTextDefault;
    private int colorNewCommentTextDefaultDark;

    private int colorWarningDefault;
    private int colorWarningDefaultDark;

    private int colorErrorDefault;
    private int colorErrorDefaultDark;

    private int colorPinnedBadgeDefault;
    private int colorPinnedBadgeDefaultDark;

    private int colorInputBoxDefault;
    private int colorInputBoxDefaultDark;

    private int colorBackgroundDefault;
    private int colorBackgroundDefaultDark;

    private int colorIconsDefault;
    private int colorIconsDefaultDark;

    private int colorModeratorBadgeDefault;
    private int colorModeratorBadgeDefaultDark;

    private int colorText1Default;
    private int colorText1DefaultDark;

    private int colorText2Default;
    private int colorText2DefaultDark;

    private int colorSeparatorDefault;
    private int colorSeparatorDefaultDark;

    private int colorPrimaryDefault;
    private int colorPrimaryDefaultDark;

    private int colorPrimaryLightDefault;
    private int colorPrimaryLightDefaultDark;

    private int colorBorder1Default;
    private int colorBorder1DefaultDark;

    private int colorBorder2Default;
    private int colorBorder2DefaultDark;

    private int colorStarDefault;
    private int colorStarDefaultDark;

    private int colorFlaggedDefault;
    private int colorFlaggedDefaultDark;

    private int colorChatBubbleDefault;
    private int colorChatBubbleDefaultDark;

    private int colorEditorPickDefault;
    private int colorEditorPickDefaultDark;

    private int colorSkeletonBackground;
    private int colorSkeletonBackgroundDark;

    private int colorSkeletonHighlight;
    private int colorSkeletonHighlightDark;

    /**
     * Creates and fills the single instance on first call and returns the same object afterwards.
     * DorvoLia.context must already be set by then, because loadDefaultColors reads every
     * resource through it.
     */
    public static VFDefaultColors getInstance(){
        // The object is created and loaded only on this first pass; later calls go straight to the
        // return, so the resource values are read once and then reused.
        if (instance == null) {
            instance = new VFDefaultColors();
            instance.loadDefaultColors();
        }
        return  instance;
    }

    /**
     * Resolves every light and dark resource id into its packed ARGB int through
     * ContextCompat.getColor and stores it in the matching field. An id that cannot be found makes
     * getColor throw, and that exception propagates out of getInstance. The order of the
     * assignments does not matter, since each reads one resource into one field.
     */
    private void loadDefaultColors() {

        // Each line pairs a field with its resource id; a new color needs a field pair above, a
        // line pair here and a getter below.
        colorThreadingLinesDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorThreadingLines);
        colorThreadingLinesDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorThreadingLinesDark);
        colorAuthorBadgeDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorAuthorBadge);
        colorAuthorBadgeDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorAuthorBadgeDark);
        colorNewCommentTextDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorNewCommentText);
        colorNewCommentTextDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorNewCommentTextDark);
        colorWarningDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorWarning);
        colorWarningDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorWarningDark);
        colorErrorDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorError);
        colorErrorDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorErrorDark);
        colorFlaggedDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorFlagged);
        colorFlaggedDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorFlaggedDark);
        colorPinnedBadgeDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPinnedBadge);
        colorPinnedBadgeDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPinnedBadgeDark);
        colorInputBoxDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorInputBox);
        colorInputBoxDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorInputBoxDark);
        colorBackgroundDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBackground);
        colorBackgroundDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBackgroundDark);
        colorIconsDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorIcons);
        colorIconsDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorIconsDark);
        colorText1Default = ContextCompat.getColor(DorvoLia.context, R.color.vfColorText1);
        colorText1DefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorText1Dark);
        colorModeratorBadgeDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorModeratorBadge);
        colorModeratorBadgeDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorModeratorBadgeDark);
        colorText2Default = ContextCompat.getColor(DorvoLia.context, R.color.vfColorText2);
        colorText2DefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorText2Dark);
        colorSeparatorDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSeparator);
        colorSeparatorDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSeparatorDark);
        colorPrimaryDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPrimary);
        colorPrimaryDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPrimaryDark);
        colorPrimaryLightDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPrimaryLight);
        colorPrimaryLightDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorPrimaryLightDark);
        colorBorder1Default = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBorder1);
        colorBorder1DefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBorder1Dark);
        colorBorder2Default = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBorder2);
        colorBorder2DefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorBorder2Dark);
        colorStarDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorStar);
        colorStarDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorStarDark);
        colorChatBubbleDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorChatBubble);
        colorChatBubbleDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorChatBubbleDark);
        colorEditorPickDefault = ContextCompat.getColor(DorvoLia.context, R.color.vfColorEditorPick);
        colorEditorPickDefaultDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorEditorPickDark);
        // The skeleton background pair is filled from the vfColorSkeletonGradient resources.
        colorSkeletonBackground = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSkeletonGradient);
        colorSkeletonBackgroundDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSkeletonGradientDark);
        colorSkeletonHighlight = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSkeletonHighlight);
        colorSkeletonHighlightDark = ContextCompat.getColor(DorvoLia.context, R.color.vfColorSkeletonHighlightDark);
    }

    /**
     * Returns the background color for the given theme; for example VFTheme.dark returns
     * colorBackgroundDefaultDark, while light or null returns colorBackgroundDefault.
     */
    public int colorBackgroundDefault(VFTheme theme) {
        // A switch on a null enum throws NullPointerException, so null is handled first and
        // treated as light.
        if (theme == null) {
            return colorBackgroundDefault;
        }
        switch (theme) {
            case light:
                return colorBackgroundDefault;
            case dark:
                return colorBackgroundDefaultDark;
            // VFTheme declares only dark and light, so this branch is not taken; it keeps any
            // other value on the light color.
            default:
                return colorBackgroundDefault;
        }
    }

    /**
     * Chooses the chat bubble color with the same rule as colorBackgroundDefault: only
     * VFTheme.dark selects colorChatBubbleDefaultDark, every other input including null selects
     * the light field.
     */
    public int colorChatBubbleDefault(VFTheme theme) {
        if (theme == null) {
            return colorChatBubbleDefault;
        }
        switch (theme) {
            case light:
                return colorChatBubbleDefault;
            case dark:
                return colorChatBubbleDefaultDark;
            default:
                return colorChatBubbleDefault;
        }
    }



    /**
     * Primary text color; a null theme falls back to colorText1Default rather than throwing,
     * matching the light case.
     */
    public int colorText1Default(VFTheme theme) {
        if (theme == null) {
            return colorText1Default;
        }
        switch (theme) {
            case light:
                return colorText1Default;
            case dark:
                return colorText1DefaultDark;
            default:
                return colorText1Default;
        }
    }

    /**
     * Secondary text color, read from the vfColorText2 pair; dark returns colorText2DefaultDark,
     * otherwise colorText2Default.
     */
    public int colorText2Default(VFTheme theme) {
        if (theme == null) {
            return colorText2Default;
        }
        switch (theme) {
            case light:
                return colorText2Default;
            case dark:
                return colorText2DefaultDark;
            default:
                return colorText2Default;
        }
    }

    /**
     * Editor pick color; the switch only distinguishes dark, so light and the default branch
     * return the same light field.
     */
    public int colorEditorPickDefault(VFTheme theme) {
        if (theme == null) {
            return colorEditorPickDefault;
        }
        switch (theme) {
            case light:
                return colorEditorPickDefault;
            case dark:
                return colorEditorPickDefaultDark;
            default:
                return colorEditorPickDefault;
        }
    }

    /**
     * Flagged color; for example colorFlaggedDefault(VFTheme.light) and colorFlaggedDefault(null)
     * both return colorFlaggedDefault.
     */
    public int colorFlaggedDefault(VFTheme theme) {
        if (theme == null) {
            return colorFlaggedDefault;
        }
        switch (theme) {
            case light:
                return colorFlaggedDefault;
            case dark:
                return colorFlaggedDefaultDark;
            default:
                return colorFlaggedDefault;
        }
    }

    /**
     * Error color from the vfColorError pair; dark maps to colorErrorDefaultDark, everything else
     * to colorErrorDefault.
     */
    public int colorErrorDefault(VFTheme theme) {
        if (theme == null) {
            return colorErrorDefault;
        }
        switch (theme) {
            case light:
                return colorErrorDefault;
            case dark:
                return colorErrorDefaultDark;
            default:
                return colorErrorDefault;
        }
    }

    /**
     * Threading line color; the method name has no Default suffix, but it reads the
     * colorThreadingLinesDefault pair.
     */
    public int colorThreadingLines(VFTheme theme) {
        if (theme == null) {
            return colorThreadingLinesDefault;
        }
        switch (theme) {
            case light:
                return colorThreadingLinesDefault;
            case dark:
                return colorThreadingLinesDefaultDark;
            default:
                return colorThreadingLinesDefault;
        }
    }

    /**
     * Moderator badge color; null and light give colorModeratorBadgeDefault, dark gives
     * colorModeratorBadgeDefaultDark.
     */
    public int colorModeratorBadge(VFTheme theme) {
        if (theme == null) {
            return colorModeratorBadgeDefault;
        }
        switch (theme) {
            case light:
                return colorModeratorBadgeDefault;
            case dark:
                return colorModeratorBadgeDefaultDark;
            default:
                return colorModeratorBadgeDefault;
        }
    }

    /**
     * Author badge color, selected from the vfColorAuthorBadge pair loaded on the first
     * getInstance call.
     */
    public int colorAuthorBadge(VFTheme theme) {
        if (theme == null) {
            return colorAuthorBadgeDefault;
        }
        switch (theme) {
            case light:
                return colorAuthorBadgeDefault;
            case dark:
                return colorAuthorBadgeDefaultDark;
            default:
                return colorAuthorBadgeDefault;
        }
    }

    /**
     * New comment text color; the value is the int resolved once at load time, so it does not
     * follow later resource changes.
     */
    public int colorNewCommentText(VFTheme theme) {
        if (theme == null) {
            return colorNewCommentTextDefault;
        }
        switch (theme) {
            case light:
                return colorNewCommentTextDefault;
            case dark:
                return colorNewCommentTextDefaultDark;
            default:
                return colorNewCommentTextDefault;
        }
    }

    /**
     * Icon color; dark returns colorIconsDefaultDark, and any other theme or null returns
     * colorIconsDefault.
     */
    public int colorIconsDefault(VFTheme theme) {
        if (theme == null) {
            return colorIconsDefault;
        }
        switch (theme) {
            case light:
                return colorIconsDefault;
            case dark:
                return colorIconsDefaultDark;
            default:
                return colorIconsDefault;
        }
    }

    /**
     * Warning color, returned as a packed ARGB int; dark selects colorWarningDefaultDark, anything
     * else colorWarningDefault.
     */
    public int colorWarningDefault(VFTheme theme) {
        if (theme == null) {
            return colorWarningDefault;
        }
        switch (theme) {
            case light:
                return colorWarningDefault;
            case dark:
                return colorWarningDefaultDark;
            default:
                return colorWarningDefault;
        }
    }

    /**
     * Input box color for the theme, with null treated as light so callers without a theme still
     * get a value.
     */
    public int colorInputBoxDefault(VFTheme theme) {
        if (theme == null) {
            return colorInputBoxDefault;
        }
        switch (theme) {
            case light:
                return colorInputBoxDefault;
            case dark:
                return colorInputBoxDefaultDark;
            default:
                return colorInputBoxDefault;
        }
    }

    /**
     * Separator color; dark selects colorSeparatorDefaultDark, while light, null and the default
     * branch share colorSeparatorDefault.
     */
    public int colorSeparatorDefault(VFTheme theme) {
        if (theme == null) {
            return colorSeparatorDefault;
        }
        switch (theme) {
            case light:
                return colorSeparatorDefault;
            case dark:
                return colorSeparatorDefaultDark;
            default:
                return colorSeparatorDefault;
        }
    }

    /**
     * Pinned badge color, chosen from the vfColorPinnedBadge pair by the same dark-or-else-light
     * rule.
     */
    public int colorPinnedBadgeDefault(VFTheme theme) {
        if (theme == null) {
            return colorPinnedBadgeDefault;
        }
        switch (theme) {
            case light:
                return colorPinnedBadgeDefault;
            case dark:
                return colorPinnedBadgeDefaultDark;
            default:
                return colorPinnedBadgeDefault;
        }
    }

    /**
     * Primary color; VFTheme.dark yields colorPrimaryDefaultDark, loaded from vfColorPrimaryDark,
     * and other inputs yield colorPrimaryDefault.
     */
    public int colorPrimaryDefault(VFTheme theme) {
        if (theme == null) {
            return colorPrimaryDefault;
        }
        switch (theme) {
            case light:
                return colorPrimaryDefault;
            case dark:
                return colorPrimaryDefaultDark;
            default:
                return colorPrimaryDefault;
        }
    }

    /**
     * Lighter primary color; in the dark theme it returns colorPrimaryLightDefaultDark, read from
     * vfColorPrimaryLightDark.
     */
    public int colorPrimaryLightDefault(VFTheme theme) {
        if (theme == null) {
            return colorPrimaryLightDefault;
        }
        switch (theme) {
            case light:
                return colorPrimaryLightDefault;
            case dark:
                return colorPrimaryLightDefaultDark;
            default:
                return colorPrimaryLightDefault;
        }
    }

    /**
     * First border color; a null input returns colorBorder1Default, the same as light.
     */
    public int colorBorder1Default(VFTheme theme) {
        if (theme == null) {
            return colorBorder1Default;
        }
        switch (theme) {
            case light:
                return colorBorder1Default;
            case dark:
                return colorBorder1DefaultDark;
            default:
                return colorBorder1Default;
        }
    }

    /**
     * Second border color, held in its own pair independent of the first; dark returns
     * colorBorder2DefaultDark.
     */
    public int colorBorder2Default(VFTheme theme) {
        if (theme == null) {
            return colorBorder2Default;
        }
        switch (theme) {
            case light:
                return colorBorder2Default;
            case dark:
                return colorBorder2DefaultDark;
            default:
                return colorBorder2Default;
        }
    }

    /**
     * Star color; for example colorStarDefault(VFTheme.dark) returns colorStarDefaultDark, the
     * value of vfColorStarDark.
     */
    public int colorStarDefault(VFTheme theme) {
        if (theme == null) {
            return colorStarDefault;
        }
        switch (theme) {
            case light:
                return colorStarDefault;
            case dark:
                return colorStarDefaultDark;
            default:
                return colorStarDefault;
        }
    }

    /**
     * Skeleton background color; its field pair has no Default suffix, and dark selects
     * colorSkeletonBackgroundDark.
     */
    public int colorSkeletonBackground(VFTheme theme) {
        if (theme == null) {
            return colorSkeletonBackground;
        }
        switch (theme) {
            case light:
                return colorSkeletonBackground;
            case dark:
                return colorSkeletonBackgroundDark;
            default:
                return colorSkeletonBackground;
        }
    }

    /**
     * Skeleton highlight color from the vfColorSkeletonHighlight pair; dark returns
     * colorSkeletonHighlightDark, anything else colorSkeletonHighlight.
     */
    public int colorSkeletonHighlight(VFTheme theme) {
        if (theme == null) {
            return colorSkeletonHighlight;
        }
        switch (theme) {
            case light:
                return colorSkeletonHighlight;
            case dark:
                return colorSkeletonHighlightDark;
            default:
                return colorSkeletonHighlight;
        }
    }
}
