/*
 * Adapts a list of notes to a RecyclerView, drawing every row as either a plain note card or a
 * checklist card. The caller hands in the list with setNotes, picks one row type for all rows with
 * setViewType, and registers a NoteActionListener that receives open and long-press events.
 * onCreateViewHolder picks an item layout from that type, MainActivity.layoutType and the current
 * ThemeConfig theme and colour index. The two view holders read rows from the shared notes list.
 * Toggling a row's mark changes the Note in memory, writes it through NoteRepository and redraws
 * the icon in place, without rebinding the row.
 */
package notepad.note.notas.notes.notizen.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import model.Note;

import util.ClickGuard;
import util.ThemeConfig;

import touch.ItemTouchViewHolder;

import java.util.ArrayList;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

public class NoteAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks to the hosting screen. Rows only report events through them; opening and selecting
     * are left to the listener.
     */
    interface NoteActionListener {
        /**
         * Receives the note's id and its reminder string, plus whether it is locked. The listener
         * can then act on the note without reading it back from the adapter.
         */
        void onNoteClick(int id, String reminder, boolean locked);

        /**
         * Fired on a long press outside trash mode, with the id of the pressed note.
         */
        void onNoteLongClick(int id);
    }

    /**
     * Used only by the check toggles, which write a note's new state straight to storage.
     */
    private final NoteRepository database;
    private NoteActionListener listener;
    /**
     * Backing rows, shared by both view holders through the outer instance. Positions from
     * getAdapterPosition index straight into it.
     */
    private ArrayList<Note> notes;
    /**
     * One row type for the whole list: 1 builds note cards, 2 builds checklist cards, and any
     * other value falls to the default note layout.
     */
    private int viewType;
    /**
     * Throttles the open action only. Check toggles are not limited.
     */
    private final ClickGuard clickLimiter;
    /**
     * Pixel sizes worked out once in the constructor. Holders apply them only to staggered layouts
     * on screens narrower than 510 dp.
     */
    private int cardHeight, imageWidth, imageHeight;

    NoteAdapter(Context context) {
        viewType = 1;
        notes = new ArrayList<>();
        database = new NoteRepository(context);
        clickLimiter = new ClickGuard();
        // Card size for narrow screens, based on half the screen width
        int cardWidth = MainActivity.screenWidthDp / 2;
        // Integer division comes first. For example, a width of 400 dp gives cardWidth 200, then
        // 190 dp, which at density 2.0 becomes a card height of 380 px.
        cardHeight = dpToPx(context, (int) (cardWidth * 0.95));
        // The snippet box is a square at 82% of the card height, truncated. With a 380 px card it
        // is (int) 311.6 = 311 px on each side.
        imageWidth = (int) (cardHeight * 0.82);
        imageHeight = (int) (cardHeight * 0.82);
    }

    /**
     * Scales by the display density and rounds to the nearest pixel. For example, 190 dp at
     * density 2.625 is 498.75, which rounds to 499 px.
     */
    private int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Empties the old list, then keeps a reference to the caller's list rather than a copy. It
     * does not notify the RecyclerView, so the caller must ask for a refresh afterwards.
     */
    void setNotes(ArrayList<Note> noteList) {
        notes.clear();
        notes = noteList;
    }

    void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only holders created after the call. Existing holders keep their layout until the
     * RecyclerView creates new ones.
     */
    void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Returns the same type for every position, so all rows share one holder kind. This value is
     * what reaches onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Dispatches on the holder's class rather than the view type. Any other holder class is left
     * unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteAdapter.NoteViewHolder) {
            ((NoteAdapter.NoteViewHolder) holder).bind(position);
        } else if (holder instanceof NoteAdapter.ChecklistViewHolder) {
            ((ChecklistViewHolder) holder).bind(position);
        }
    }

    /**
     * Each branch inflates one layout without attaching it to the parent, so the RecyclerView can
     * attach it itself. The choice depends on three things: whether the row is a note or a
     * checklist, whether layoutType is 0 (staggered) or not (double), and whether the dark "alt"
     * or light layouts are used. Colour indexes 0 to 3 select yellow, green, red or blue.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            // Checklist rows get a ChecklistViewHolder, so their click flips the checklist state
            // instead of opening the note.
            case 2:
                View checklistView;
                // A layoutType of 0 picks the staggered layouts. The holders later resize these on
                // narrow screens.
                if (MainActivity.layoutType == 0) {
                    if (!ThemeConfig.isLightTheme) {
                        // A dark theme reads darkThemeIndex and a light theme reads
                        // lightThemeIndex.
                        int selectedPos = ThemeConfig.darkThemeIndex;
                        if (selectedPos == 0) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_alt_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_alt_green, parent, false);
                        } else if (selectedPos == 2) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_alt_red, parent, false);
                        } else if (selectedPos == 3) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_alt_blue, parent, false);
                        } else {
                            // Any index outside 0 to 3 falls back to the yellow layout.
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_alt_yellow, parent, false);
                        }
                    } else {
                        int selectedPos = ThemeConfig.lightThemeIndex;
                        if (selectedPos == 0) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_green, parent, false);
                        } else if (selectedPos == 2) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_red, parent, false);
                        } else if (selectedPos == 3) {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_blue, parent, false);
                        } else {
                            checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_staggered_yellow, parent, false);
                        }
                    }
                } else if (!ThemeConfig.isLightTheme) {
                    // Any layoutType other than 0 uses the double layouts, themed the same way.
                    int selectedPos = ThemeConfig.darkThemeIndex;
                    if (selectedPos == 0) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_alt_yellow, parent, false);
                    } else if (selectedPos == 1) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_alt_green, parent, false);
                    } else if (selectedPos == 2) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_alt_red, parent, false);
                    } else if (selectedPos == 3) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_alt_blue, parent, false);
                    } else {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_alt_yellow, parent, false);
                    }
                } else {
                    int selectedPos = ThemeConfig.lightThemeIndex;
                    if (selectedPos == 0) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_yellow, parent, false);
                    } else if (selectedPos == 1) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_green, parent, false);
                    } else if (selectedPos == 2) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_red, parent, false);
                    } else if (selectedPos == 3) {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_blue, parent, false);
                    } else {
                        checklistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist_double_yellow, parent, false);
                    }
                }
                return new ChecklistViewHolder(checklistView);
            // Note rows follow the same layout and theme matrix as checklists, with the item_note
            // layouts.
            case 1:
                View noteView;
                if (MainActivity.layoutType == 0) {
                    if (!ThemeConfig.isLightTheme) {
                        int selectedPos = ThemeConfig.darkThemeIndex;
                        if (selectedPos == 0) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_alt_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_alt_green, parent, false);
                        } else if (selectedPos == 2) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_alt_red, parent, false);
                        } else if (selectedPos == 3) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_alt_blue, parent, false);
                        } else {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_alt_yellow, parent, false);
                        }
                    } else {
                        int selectedPos = ThemeConfig.lightThemeIndex;
                        if (selectedPos == 0) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_green, parent, false);
                        } else if (selectedPos == 2) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_red, parent, false);
                        } else if (selectedPos == 3) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_blue, parent, false);
                        } else {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_yellow, parent, false);
                        }
                    }
                } else {
                    if (!ThemeConfig.isLightTheme) {
                        int selectedPos = ThemeConfig.darkThemeIndex;
                        if (selectedPos == 0) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_alt_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_alt_green, parent, false);
                        } else if (selectedPos == 2) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_alt_red, parent, false);
                        } else if (selectedPos == 3) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_alt_blue, parent, false);
                        } else {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_alt_yellow, parent, false);
                        }
                    } else {
                        int selectedPos = ThemeConfig.lightThemeIndex;
                        if (selectedPos == 0) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_yellow, parent, false);
                        } else if (selectedPos == 1) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_green, parent, false);
                        } else if (selectedPos == 2) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_red, parent, false);
                        } else if (selectedPos == 3) {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_blue, parent, false);
                        } else {
                            noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_double_yellow, parent, false);
                        }
                    }
                }
                return new NoteViewHolder(noteView);
            // An unexpected view type gets the light staggered yellow note layout whatever the
            // theme, so a holder is still returned.
            default:
                noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_staggered_yellow, parent, false);
                return new NoteViewHolder(noteView);
        }
    }

    /**
     * Holds the views of one note card. One instance serves as both the click and the long-click
     * handler for the card and its check icon.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private MyTextView titleView, dateView;
        private ImageView lockIcon, checkIcon, reminderIcon;

        NoteViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.noteTitle);
            dateView = view.findViewById(R.id.noteDate);
            checkIcon = view.findViewById(R.id.note_check);
            lockIcon = view.findViewById(R.id.noteLock);
            reminderIcon = view.findViewById(R.id.noteReminder);

            // The check icon and the card share this listener, and onClick tells them apart by the
            // clicked view's id.
            view.findViewById(R.id.note_check).setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            // Only staggered cards on screens under 510 dp get the fixed card height and the
            // centred square snippet box.
            if (MainActivity.layoutType == 0) {
                if (MainActivity.screenWidthDp < 510) {
                    RelativeLayout noteRoot = view.findViewById(R.id.note_root);
                    // New LayoutParams replace whatever size, margins or rules the XML gave
                    // note_root.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cardHeight);
                    noteRoot.setLayoutParams(params);

                    RelativeLayout lay = view.findViewById(R.id.local_snippetLayout);
                    // The snippet box becomes imageWidth by imageHeight and is centred in its
                    // parent.
                    params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    lay.setLayoutParams(params);
                }
            }
        }

        /**
         * Picks a selected or unselected drawable matching the theme's colour index. For an index
         * outside 0 to 3 no image is set, so the view keeps the drawable it already had, which may
         * come from a recycled row.
         */
        private void updateCheckIcon(boolean isChecked) {
            if (isChecked) {
                if (!ThemeConfig.isLightTheme) {
                    int selectedPos = ThemeConfig.darkThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_sel_yellow_alt);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_sel_green_alt);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_sel_red_alt);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_sel_blue_alt);
                    }
                } else {
                    int selectedPos = ThemeConfig.lightThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_sel_yellow);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_sel_green);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_sel_red);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_sel_blue);
                    }
                }
            } else {
                if (!ThemeConfig.isLightTheme) {
                    int selectedPos = ThemeConfig.darkThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_yellow_alt);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_green_alt);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_red_alt);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_blue_alt);
                    }
                } else {
                    int selectedPos = ThemeConfig.lightThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_yellow);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_green);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_red);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_unsel_blue);
                    }
                }
            }
        }

        /**
         * Fully refreshes every view that depends on the note, because recycled holders still show
         * the previous row's values.
         */
        private void bind(int position) {
            final Note note = notes.get(position);
            // An empty title shows the note's content instead.
            if (!note.getTitle().equals("")) {
                titleView.setText(note.getTitle());
            } else {
                titleView.setText(note.getContent());
            }

            dateView.setText(note.getDate());

            // Both branches set an icon, so a recycled row never keeps a stale mark for indexes 0
            // to 3.
            if (note.isChecked()) updateCheckIcon(true);
            else updateCheckIcon(false);

            if (!note.isLocked()) lockIcon.setVisibility(View.GONE);
            else lockIcon.setVisibility(View.VISIBLE);

            // Only an empty reminder string hides the icon; any other value shows it.
            if (note.getReminder().equals("")) {
                reminderIcon.setVisibility(View.GONE);
            } else {
                reminderIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reads the position at click time rather than when binding, because rows can move after
         * bind.
         */
        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // NO_POSITION means the row is being removed or the adapter has pending changes, so
            // the click is dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            // A tap on the card opens the note, as long as the click guard allows it.
            if (view.getId() == R.id.note_root) {
                // Taps the guard rejects are ignored silently.
                if (clickLimiter.isAllowed()) {
                    try {
                        Note note = notes.get(pos);
                        listener.onNoteClick(note.getId(), note.getReminder(), note.isLocked());
                    } catch (IndexOutOfBoundsException e) {
                        // The list can be shorter than the adapter's position if it changed
                        // without a notify. The error is printed and a full refresh brings the
                        // rows back in line with the list.
                        e.printStackTrace();
                        notifyDataSetChanged();
                    }
                }
            } else if (view.getId() == R.id.note_check) {
                // Tapping the check icon flips the checked flag in memory and in the database,
                // then redraws only the icon.
                try {
                    int id = notes.get(pos).getId();
                    // For example, a note that is checked becomes unchecked: its flag is set to
                    // false, false is written under its id, and the unselected icon is drawn.
                    if (notes.get(pos).isChecked()) {
                        notes.get(pos).setChecked(false);
                        database.updateChecked(id, false);
                        updateCheckIcon(false);
                    } else {
                        notes.get(pos).setChecked(true);
                        database.updateChecked(id, true);
                        updateCheckIcon(true);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Handles a long press on the card itself.
         */
        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return true;
            // In trash mode the long press is swallowed without telling the listener.
            if (!MainActivity.isTrashMode) {
                listener.onNoteLongClick(notes.get(pos).getId());
            }
            // Returning true marks every long press as handled, including dropped ones. This keeps
            // the view from treating it as unhandled.
            return true;
        }
    }

    /**
     * Holds the views of one checklist card. A tap anywhere on the card flips the checklist's
     * state rather than opening the note.
     */
    class ChecklistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {

        private MyTextView titleView, dateView;
        private ImageView lockIcon, checkIcon, reminderIcon;

        ChecklistViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.noteTitle);
            dateView = view.findViewById(R.id.noteDate);
            checkIcon = view.findViewById(R.id.checklistState);
            lockIcon = view.findViewById(R.id.noteLock);
            reminderIcon = view.findViewById(R.id.noteReminder);

            // Only the card is given a click listener here; its icon has none of its own.
            view.setOnClickListener(this);

            // Uses the same narrow-screen resizing as the note card.
            if (MainActivity.layoutType == 0) {
                if (MainActivity.screenWidthDp < 510) {
                    RelativeLayout noteRoot = view.findViewById(R.id.note_root);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cardHeight);
                    noteRoot.setLayoutParams(params);

                    RelativeLayout lay = view.findViewById(R.id.local_snippetLayout);
                    params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    lay.setLayoutParams(params);
                }
            }
        }

        /**
         * Sets the icon, title, lock, reminder and date from the note at the given position.
         */
        private void bind(int position) {
            Note note = notes.get(position);

            // The state is stored as a string. Only exactly "true" counts as checked, and any
            // other value shows the unchecked icon.
            if (note.getChecklistState().equals("true")) updateCheckIcon(true);
            else updateCheckIcon(false);

            if (!note.getTitle().equals("")) {
                titleView.setText(note.getTitle());
            } else {
                titleView.setText(note.getContent());
            }

            if (!note.isLocked()) lockIcon.setVisibility(View.GONE);
            else lockIcon.setVisibility(View.VISIBLE);

            if (note.getReminder().equals("")) {
                reminderIcon.setVisibility(View.GONE);
            } else {
                reminderIcon.setVisibility(View.VISIBLE);
            }

            dateView.setText(note.getDate());
        }

        /**
         * Uses the same theme and colour mapping as the note holder, with the checklist drawables.
         * Indexes outside 0 to 3 likewise leave the image unchanged.
         */
        private void updateCheckIcon(boolean isChecked) {
            if (isChecked) {
                if (!ThemeConfig.isLightTheme) {
                    int selectedPos = ThemeConfig.darkThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_yellow_alt);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_green_alt);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_red_alt);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_blue_alt);
                    }
                } else {
                    int selectedPos = ThemeConfig.lightThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_yellow);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_green);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_red);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_check_sel_blue);
                    }
                }
            } else {
                if (!ThemeConfig.isLightTheme) {
                    int selectedPos = ThemeConfig.darkThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_yellow_alt);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_green_alt);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_red_alt);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_blue_alt);
                    }
                } else {
                    int selectedPos = ThemeConfig.lightThemeIndex;
                    if (selectedPos == 0) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_yellow);
                    } else if (selectedPos == 1) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_green);
                    } else if (selectedPos == 2) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_red);
                    } else if (selectedPos == 3) {
                        checkIcon.setImageResource(R.drawable.ic_check_unsel_blue);
                    }
                }
            }
        }

        /**
         * Every tap on the card toggles the state. It is not throttled.
         */
        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            try {
                Note note = notes.get(pos);
                // Writes the opposite value to the database first, then stores it as "false" or
                // "true" on the Note, then redraws the icon.
                if (note.getChecklistState().equals("true")) {
                    database.updateChecklistState(note.getId(), false);
                    notes.get(pos).setChecklistState("false");
                    updateCheckIcon(false);
                } else {
                    database.updateChecklistState(note.getId(), true);
                    notes.get(pos).setChecklistState("true");
                    updateCheckIcon(true);
                }
            } catch (IndexOutOfBoundsException e) {
                // An out-of-range position is printed, and the whole list is rebound to get back
                // in step.
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemSelected() {

        }

        /**
         * Resets the card's background to transparent, whatever colour was set on it before.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
