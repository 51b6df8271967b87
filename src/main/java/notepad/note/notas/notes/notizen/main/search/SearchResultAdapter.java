/*
 * Shows matching notes in a RecyclerView whose row layout follows the current layout type and
 * theme, and highlights the search text in each row's title. setResults supplies the notes and
 * query. onBindViewHolder passes through bindItem into a ResultViewHolder, which fills the title,
 * date and icons and then starts highlightMatches on a background thread. A tap on a row looks up
 * the note at the holder's current position and hands its id, password and checklist flag to the
 * registered OnResultClickListener; without a listener the tap only logs an exception.
 */
package notepad.note.notas.notes.notizen.main.search;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ThemeConfig;

public class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount is 0 until setResults replaces it with the caller's list, which
     * is then held rather than copied.
     */
    private ArrayList<Note> items = new ArrayList<>();
    private OnResultClickListener listener;
    /**
     * Null until setResults; every bind highlights this same text in the row's title.
     */
    private String query;

    public interface OnResultClickListener {
        /**
         * The password is passed as stored on the note; bind treats an empty string as no
         * password.
         */
        void onResultClick(int noteId, String password, boolean isChecklist);
    }

    public void bindItem(ResultViewHolder resultViewHolder, int position) {
        resultViewHolder.bind(position);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private MyTextView subtitleView;
        private ImageView iconView;
        private ImageView flagView;
        private MyTextView titleView;

        ResultViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.note_title);
            this.subtitleView = view.findViewById(R.id.note_subtitle);
            this.iconView = view.findViewById(R.id.note_image);
            this.flagView = view.findViewById(R.id.reminder_image);
            // The drag handle stays hidden but keeps its space in the row.
            view.findViewById(R.id.drag_indicator).setVisibility(View.INVISIBLE);
            // getAdapterPosition gives the row's current place in items, so a tap finds the right
            // note after the list shifts. If the row is being removed it returns -1, get throws,
            // and the catch only logs it without calling the listener; a missing listener ends the
            // same way.
            view.setOnClickListener(v -> {
                try {
                    Note note = SearchResultAdapter.this.items.get(getAdapterPosition());
                    SearchResultAdapter.this.listener.onResultClick(note.getId(), note.getPassword(), note.hasChecklist());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        private void bind(int position) {
            try {
                Note note = SearchResultAdapter.this.items.get(position);
                // An untitled note shows its content instead, and that shown text is what
                // highlightMatches later searches.
                if (!note.getTitle().equals("")) {
                    this.titleView.setText(note.getTitle());
                } else {
                    this.titleView.setText(note.getContent());
                }
                this.subtitleView.setText(note.getDate());
                // flagView marks checklist notes and iconView marks notes with a non-empty
                // password; GONE rather than INVISIBLE lets the row close up the space.
                if (note.hasChecklist()) {
                    this.flagView.setVisibility(View.VISIBLE);
                } else {
                    this.flagView.setVisibility(View.GONE);
                }
                if (note.getPassword().equals("")) {
                    this.iconView.setVisibility(View.GONE);
                } else {
                    this.iconView.setVisibility(View.VISIBLE);
                }
                // Runs after setText so it reads the text just set; the catch also covers a note
                // whose title or password is null.
                highlightMatches(this.titleView, SearchResultAdapter.this.query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Marks every case-insensitive occurrence of the query off the main thread, then applies it on the main thread.
        public void highlightMatches(final MyTextView tv, final String textToHighlight) {
            // A new single-thread executor is made for each call, so highlights of different rows
            // can run at once, while the view itself is touched only in the block posted to the
            // main looper.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Read on the calling thread before the task starts, so the background work never
            // reads the view.
            final String text = tv.getText().toString();
            // Only the row's latest task may set its text, so a late task of an earlier bind is
            // dropped.
            final Object task = new Object();
            tv.setTag(task);
            executor.execute(() -> {
                String lowerText = text.toLowerCase();
                Spannable wordToSpan = new SpannableString(text);
                int matchStart = lowerText.indexOf(textToHighlight.toLowerCase(), 0);
                // With query "ab" and text "Abcab", lowerText is "abcab"; matches come at 0 and 3,
                // giving spans [0,2) and [3,5). Stepping searchFrom to matchStart + 1 lets
                // overlapping hits count, so "aa" in "aaa" marks 0–2 and 1–3.
                for (int searchFrom = 0; searchFrom < lowerText.length() && matchStart != -1; searchFrom = matchStart + 1) {
                    matchStart = lowerText.indexOf(textToHighlight.toLowerCase(), searchFrom);
                    if (matchStart == -1) {
                        break;
                    }
                    // Text typed at either edge of a match is not highlighted.
                    wordToSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#B0827E7A")), matchStart, matchStart + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                handler.post(() -> {
                    // A recycled row gets a new tag from its next bind, so this identity check
                    // drops the older result instead of writing another note's title over it.
                    if (tv.getTag() == task) tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                });
            });
            // The thread ends once its one task is done.
            executor.shutdown();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ResultViewHolder.
        bindItem((ResultViewHolder) holder, position);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout type 0 uses the grid variants, as SearchActivity's grid, and any other value the
        // plain row layouts.
        // Within each, a style outside 0–3 falls back to the first layout.
        View row;
        // A light theme picks the card layouts by lightThemeIndex and a dark theme the list
        // layouts by darkThemeIndex, and index 3 is the only way to reach row_4. For example,
        // layoutType 1 with a dark theme and darkThemeIndex 5 inflates note_list_row_1.
        if (MainActivity.layoutType != 0) {
            if (ThemeConfig.isLightTheme) {
                int themeIndex = ThemeConfig.lightThemeIndex;
                if (themeIndex == 0) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_1, parent, false);
                } else if (themeIndex == 1) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_2, parent, false);
                } else if (themeIndex == 2) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_3, parent, false);
                } else if (themeIndex != 3) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_1, parent, false);
                } else {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_4, parent, false);
                }
            } else {
                int themeIndex = ThemeConfig.darkThemeIndex;
                if (themeIndex == 0) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_1, parent, false);
                } else if (themeIndex == 1) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_2, parent, false);
                } else if (themeIndex == 2) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_3, parent, false);
                } else if (themeIndex != 3) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_1, parent, false);
                } else {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_4, parent, false);
                }
            }
        } else if (ThemeConfig.isLightTheme) {
            // Layout type 0 keeps the same theme and index rules but inflates the _grid files.
            int themeIndex = ThemeConfig.lightThemeIndex;
            if (themeIndex == 0) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_1_grid, parent, false);
            } else if (themeIndex == 1) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_2_grid, parent, false);
            } else if (themeIndex == 2) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_3_grid, parent, false);
            } else if (themeIndex != 3) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_1_grid, parent, false);
            } else {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_card_row_4_grid, parent, false);
            }
        } else {
            int themeIndex = ThemeConfig.darkThemeIndex;
            if (themeIndex == 0) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_1_grid, parent, false);
            } else if (themeIndex == 1) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_2_grid, parent, false);
            } else if (themeIndex == 2) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_3_grid, parent, false);
            } else if (themeIndex != 3) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_1_grid, parent, false);
            } else {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_row_4_grid, parent, false);
            }
        }
        // The holder looks up its views by id, so every layout chosen above must define
        // note_title, note_subtitle, note_image, reminder_image and drag_indicator.
        return new ResultViewHolder(row);
    }

    public void setResults(ArrayList<Note> result, String searchQuery) {
        // The old list is emptied before the field switches to result, and query is kept for later
        // binds; rows already on screen keep their old text until they are bound again.
        this.items.clear();
        this.items = result;
        this.query = searchQuery;
    }

    void clearItems() {
        // Empties the list in place, and that list is the same object the caller passed to the
        // last setResults.
        this.items.clear();
    }

    public void setOnResultClickListener(OnResultClickListener listener) {
        this.listener = listener;
    }
}
