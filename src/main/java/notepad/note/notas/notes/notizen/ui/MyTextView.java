/*
 * Text view that removes the extra font padding and applies a typeface from the fontType XML
 * attribute, with setters to switch between the bold and regular faces at run time.
 */
package notepad.note.notas.notes.notizen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fonts.FontProvider;
import notepad.note.notas.notes.notizen.R;

public class MyTextView extends AppCompatTextView {


    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setIncludeFontPadding(false);
        applyFont(context, attributeSet);
    }

    private void applyFont(Context context, AttributeSet attributeSet) {

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MyTextView);
        // null gives the regular face, bold and medium get their own faces, and any other string
        // keeps the inherited typeface.
        String fontStyle = a.getString(R.styleable.MyTextView_fontType);
        if (context.getAssets() !=null){
            if (fontStyle == null)
                setTypeface(FontProvider.getRegularTypeface(context));
            else if (fontStyle.equals("bold")) {
                setTypeface(FontProvider.getBoldTypeface(context));
            } else if (fontStyle.equals("medium")) {
                setTypeface(FontProvider.getMediumTypeface(context));
            }

            a.recycle();
        }

    }


    /**
     * Replaces whatever typeface the attribute chose; the context is only passed on to fetch the
     * face.
     */
    public void setBold(Context context) {
        setTypeface(FontProvider.getBoldTypeface(context));
    }

    public void setRegular(Context context) {
        setTypeface(FontProvider.getRegularTypeface(context));
    }
}
