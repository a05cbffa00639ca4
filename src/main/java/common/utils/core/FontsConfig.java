package common.utils.core;

/**
 * Asset paths of the fonts that the screens load with Typeface.createFromAsset.
 */
public final class FontsConfig {
    /**
     * The path is relative to the assets folder, and createFromAsset throws if the file is
     * missing.
     */
    public static final String comfortaa_regular = "fonts/comfortaa_regular.ttf";
}
