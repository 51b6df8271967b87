/*
 * Edit field that applies a typeface chosen by the fontType XML attribute and, once a listener is
 * registered, reports the back key released while the soft keyboard is up. The constructor drops
 * the extra font padding before reading the attribute.
 */
package notepad.note.notas.notes.notizen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.FontProvider;
import notepad.note.notas.notes.notizen.R;

public class MyEditTextView extends AppCompatEditText {
    /**
     * Receives back-key notices; hasEventListener becomes true on the first setEventListener call
     * and is never reset.
     */
    private MyEditTextView.ImeBackListener eventListener;
    private boolean hasEventListener = false;

    public MyEditTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setIncludeFontPadding(false);
        initFont(context, attributeSet);
    }

    private void initFont(Context context, AttributeSet attributeSet) {

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MyEditTextView);
        // A null value selects the regular face, and any value other than bold or medium leaves
        // the typeface from the super constructor unchanged.
        String fontStyle = a.getString(R.styleable.MyEditTextView_fontType);
        if (context.getAssets() !=null){
            if (fontStyle == null)
                setTypeface(FontProvider.getRegularTypeface(context));
            else if (fontStyle.equals("bold"))
                setTypeface(FontProvider.getBoldTypeface(context));
            else if (fontStyle.equals("medium"))
                setTypeface(FontProvider.getMediumTypeface(context));
            a.recycle();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key released while the keyboard is shown
        if (hasEventListener && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.eventListener.onImeBackPressed();
            // Returning false leaves the event unconsumed, so the framework still handles it, for
            // example by closing the keyboard, after the listener has run.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }


    public void setEventListener(MyEditTextView.ImeBackListener listener) {
        this.hasEventListener = true;
        this.eventListener = listener;
    }

    public interface ImeBackListener {
        void onImeBackPressed();
    }
}
