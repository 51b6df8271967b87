package util;

/**
 * The theme every screen reads when it picks its layout and colours: a light or a dark family,
 * each with four variants (index 0 to 3). Nothing in the app changes these values, so the dark
 * family with variant 0 is what runs.
 */
public class ThemeConfig {

    /**
     * true picks the light family of layouts, false the dark one.
     */
    public static boolean isLightTheme = false;

    /**
     * The light variant, 0 to 3, used while isLightTheme is true.
     */
    public static int lightThemeIndex = 0;

    /**
     * The dark variant, 0 to 3, used while isLightTheme is false.
     */
    public static int darkThemeIndex = 0;
}
