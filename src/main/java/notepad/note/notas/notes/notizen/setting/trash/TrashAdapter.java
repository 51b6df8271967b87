/*
 * RecyclerView adapter for the trash list. It inflates one of four row layouts per theme and binds
 * each Note's title, a checklist count read from ChecklistDatabase, a reformatted date and an
 * alternating row color. It also handles the two row buttons. The remove button calls
 * NoteRepository.removeNote and drops the row in place. The delete button passes the note id to
 * the OnItemClickListener set by the owning activity. The notes list is shared by setNotes,
 * getNotes, binding and click handling, so adapter positions index straight into it.
 */
package notepad.note.notas.notes.notizen.setting.trash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import database.ChecklistDatabase;
import database.NoteRepository;

import java.util.ArrayList;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.ThemeConfig;

import touch.ItemTouchViewHolder;

public class TrashAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This repository and the checklist store below are built from the context passed in,
     * separately from the ones the activity creates.
     */
    private NoteRepository noteRepository;
    /**
     * A single guard shared by all rows, so taps on different rows are filtered together.
     */
    private ClickGuard clickGuard;
    private ArrayList<Note> notes;
    /**
     * Precondition: must be set before any delete button is tapped, because onClick calls it
     * directly.
     */
    private OnItemClickListener itemClickListener;
    private ChecklistDatabase fileStore;

    public TrashAdapter(Context context) {
        this.context = context;
        this.noteRepository = new NoteRepository(context);
        this.fileStore = new ChecklistDatabase(context);
        this.clickGuard = new ClickGuard();
        this.notes = new ArrayList<>();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The layout is chosen from the theme index at inflate time. Indexes outside 0 to 3 fall
        // back to the index 0 layout.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_material0, parent, false); break;
                case 1: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_material1, parent, false); break;
                case 2: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_material2, parent, false); break;
                case 3: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_material3, parent, false); break;
                default: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_material0, parent, false); break;
            }
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_legacy0, parent, false); break;
                case 1: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_legacy1, parent, false); break;
                case 2: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_legacy2, parent, false); break;
                case 3: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_legacy3, parent, false); break;
                default: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trash_row_legacy0, parent, false); break;
            }
        }
        return new NoteViewHolder(view);
    }

    /**
     * Typed entry point for onBindViewHolder. That method has to cast because this adapter extends
     * the raw RecyclerView.Adapter, and it only ever creates NoteViewHolder.
     */
    public void bindViewHolder(NoteViewHolder holder, int position) {
        holder.bindNote(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NoteViewHolder) holder, position);
    }

    public ArrayList<Note> getNotes() {
        return notes;
    }

    /**
     * Empties the list it currently holds, then keeps the caller's list object itself. A list
     * obtained earlier from getNotes is therefore left empty. Callers notify the adapter
     * themselves, as reloadNotes does.
     */
    void setNotes(ArrayList<Note> notes) {
        this.notes.clear();
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Holds the views of one row and listens to its btn_remove and btn_delete. Its onItemSelected
     * and onItemClear do nothing.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private MyTextView titleView, dateView;
        LinearLayout background;

        public NoteViewHolder(View view) {
            super(view);

            background = view.findViewById(R.id.layout_background);
            titleView = view.findViewById(R.id.title);
            dateView = view.findViewById(R.id.txt_date);
            view.findViewById(R.id.btn_remove).setOnClickListener(this);
            view.findViewById(R.id.btn_delete).setOnClickListener(this);
        }

        private void bindNote(int position) {
            Note note = notes.get(position);

            int checklistItemCount;

            // Title and checklist indicator
            if (note.hasChecklist()) {
                // Checklist notes get a larger bold title with the checklist count, e.g. "Shopping
                // (3)". Each bind runs one getCheckboxCount query.
                titleView.setTextSize(17);
                // The bold style is set here with the context the adapter was built with.
                titleView.setBold(context);

                checklistItemCount = fileStore.getCheckboxCount(note.getId());
                titleView.setText(note.getTitle() + " (" + checklistItemCount + ")");

            } else {
                // Plain notes switch back to size 13 and regular weight, because a recycled holder
                // may still carry the bold 17 style from a checklist note.
                titleView.setTextSize(13);
                titleView.setRegular(context);
                titleView.setText(note.getTitle());
            }

            // If title is empty
            if (note.getTitle().equals("")) {
                // Overrides the text set above, so an untitled checklist note shows "No title"
                // without its count. getTitle() must not return null for the equals call above.
                titleView.setText("No title");
            }

            // Column with date
            String year = note.getDate().substring(0, 4);
            // Expects the stored date to have at least 10 characters, with the year at 0 to 4, the
            // month at 5 to 7 and the day at 8 to 10. So a "yyyy-MM-dd..." value becomes
            // "yyyy.MM.dd", whatever the separators at 4 and 7 are. A shorter string throws
            // StringIndexOutOfBoundsException.
            String month = note.getDate().substring(5, 7);
            String day = note.getDate().substring(8, 10);
            String date = year + "." + month + "." + day;
            dateView.setText(date);

            applyRowBackground(position);
        }

        /**
         * Alternates two shades by position parity for the current theme, and unknown theme
         * indexes use the index 0 pair. For example, position 3 under dark theme 1 is odd and gets
         * "#373737". Because the color depends on position, rows shifted by a removal must be
         * rebound to keep the stripes alternating.
         */
        private void applyRowBackground(int position) {
            if (ThemeConfig.isLightTheme) {
                switch (ThemeConfig.lightThemeIndex) {
                    case 0: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#e8e8e8")); }
                        break;
                    case 1: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#e4e3e3"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#e8e8e8")); }
                        break;
                    case 2: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#edefea"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#f1f1f1")); }
                        break;
                    case 3: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#ececec"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#e8e8e8")); }
                        break;
                    default: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#e8e8e8")); }
                        break; }
            } else {
                switch (ThemeConfig.darkThemeIndex) {
                    case 0: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#262626")); }
                        break;
                    case 1: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#313131"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#373737")); }
                        break;
                    case 2: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#292929"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#2d2d2d")); }
                        break;
                    case 3: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#2e2e2e"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#262626")); }
                        break;
                    default: if (position % 2 == 0) {
                            background.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            background.setBackgroundColor(Color.parseColor("#262626")); }
                        break; }
            }
        }

        @Override
        public void onItemSelected() { }

        @Override
        public void onItemClear() { }

        @Override
        public void onClick(View view) {
            // Returns NO_POSITION when the row is no longer tied to an adapter position, such as
            // during a pending removal, and the click is then ignored.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (clickGuard.isAllowed()) {
                if (view.getId() == R.id.btn_remove) {
                    int noteId = notes.get(position).getId();

                    // The repository call comes first, and only then are the local list and the
                    // RecyclerView updated.
                    noteRepository.removeNote(noteId);

                    // Update RV
                    notes.remove(position);
                    TrashAdapter.this.notifyItemRemoved(position);
                    // notifyItemRemoved alone would leave the rows after the removed one with
                    // their old parity colors. The full notifyDataSetChanged rebinds them so the
                    // stripes stay correct.
                    TrashAdapter.this.notifyDataSetChanged(); }

                else if (view.getId() == R.id.btn_delete) {
                    int noteId = notes.get(position).getId();

                    // Only the id is passed, and the owner decides what happens next; in
                    // TrashActivity that means opening DeleteNoteActivity.
                    itemClickListener.onItemClick(noteId);
                }
            }
        }
    }

    /**
     * Callback fired by a row's delete button with that note's id.
     */
    interface OnItemClickListener {
        void onItemClick(int noteId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
