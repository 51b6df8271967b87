package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The three faces MyTextView and MyEditTextView use, all taken from the system fonts.
 */
public class FontProvider {

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getMediumTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
