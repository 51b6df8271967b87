package app.styleable;

import notepad.note.notas.notes.notizen.R;

/**
 * The attribute sets MyTextView and MyEditTextView read. Index 0 of each is the string attribute
 * that names the face: "bold", "medium", or absent for regular.
 */
public class StyleableIds {

    public static final int[] myTextViewAttrs = R.styleable.MyTextView;

    public static final int[] myEditTextViewAttrs = R.styleable.MyEditTextView;
}
