/*
 * Shows the checkbox items of one note in a RecyclerView and applies every edit made on those
 * rows. reloadItems fills an in-memory list from ChecklistDatabase. The row layout, check icon and
 * striped background are picked from the ThemeConfig settings. Toggles, deletions, swipes and
 * drags are written to the database first. The list is then either reloaded or changed in place,
 * and toggles and swipes also mark the note modified through NoteRepository. Taps reach the
 * adapter through the view holder, which reports toggles and edit requests to the ItemListener, so
 * setListener has to be called before rows are tapped.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import database.ChecklistDatabase;
import database.NoteRepository;

import java.util.ArrayList;
import java.util.Collections;

import model.CheckboxItem;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ThemeConfig;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

/**
 * Implements ItemTouchAdapter, so swipe and drag callbacks arrive in onItemDismiss and onItemMove
 * and change the same list that binding reads.
 */
public class ChecklistAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private NoteRepository noteStore;
    private ChecklistDatabase checklistStore;
    /**
     * The in-memory copy of this note's checkboxes, in the order ChecklistDatabase returns them.
     * Its indexes are the adapter positions, so each change to it is paired with a notify call.
     */
    private ArrayList<CheckboxItem> items;
    private ItemListener listener;
    /**
     * Set once in the constructor. It selects which checkboxes are loaded and which note is marked
     * modified.
     */
    private int noteId;

    public ChecklistAdapter(Context context, int noteId) {
        checklistStore = new ChecklistDatabase(context);
        noteStore = new NoteRepository(context);
        items = new ArrayList<>();
        this.noteId = noteId;
        // Loading here means the list is filled before the RecyclerView first asks getItemCount.
        reloadItems();
    }

    /**
     * Returns the live list itself. onItemMove reads its new order through this method right after
     * swapping.
     */
    public ArrayList<CheckboxItem> getItems() {
        return items;
    }

    public void bindItem(ChecklistAdapter.ItemViewHolder itemViewHolder, int position) {
        itemViewHolder.bind(position);
    }

    @Override
    public ChecklistAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_amoled, parent, false);
                    break;

                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_material_light, parent, false);
                    break;

                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_paper, parent, false);
                    break;

                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_sourcemod, parent, false);
                    break;

                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_amoled, parent, false);
                    break;
            }
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false);
                    break;

                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_dark1, parent, false);
                    break;

                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_dark2, parent, false);
                    break;

                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_dark3, parent, false);
                    break;

                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false);
                    break;
            }
        }

        return new ChecklistAdapter.ItemViewHolder(view);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list and refills it from the database, then rebinds every row. Whatever the
     * database holds for this note replaces any state kept only in memory.
     */
    public void reloadItems() {
        items.clear();
        items.addAll(checklistStore.getCheckboxes(noteId));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The database id is read before the item is removed, because the position no longer
        // points at it afterwards.
        int id = items.get(position).getId();
        checklistStore.deleteCheckbox(id);

        noteStore.markModified(noteId);

        items.remove(position);
        notifyItemRemoved(position);

        // The full refresh rebinds the rows below the removed one, whose position parity and
        // therefore background colour changed. For example, removing position 1 of four moves the
        // last two rows to positions 1 and 2, which swaps their stripe colours.
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two given positions. Then every item's order is rewritten to its current
        // index, one database write per item. Example: [A,B,C] moved 0→1 becomes [B,A,C] and is
        // stored as B=0, A=1, C=2.
        Collections.swap(items, fromPosition, toPosition);
        ArrayList<CheckboxItem> checkboxes = getItems();
        for (int i = 0; i < checkboxes.size(); i++) {
            int id = checkboxes.get(i).getId();
            checklistStore.updateOrder(id, i); // Store the index of the order.
        }
        // Only animates the move. The moved rows keep the background bound for their old positions
        // until they are bound again.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ChecklistAdapter.ItemViewHolder) viewHolder, position);
    }

    /**
     * onItemSelected receives the database id of an unchecked item whose edit box was tapped.
     * onListChanged fires after a row's checked state is toggled.
     */
    public interface ItemListener {
        void onItemSelected(int id);

        void onListChanged();
    }

    /**
     * Holds the views of one row. Clicks on the row and on editBox both go to onClick, which tells
     * them apart by view id.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private RelativeLayout row;
        private ImageView icon;
        private MyTextView titleView;
        private ImageView expandIcon;
        private ImageView collapseIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            expandIcon = itemView.findViewById(R.id.expandIcon);
            collapseIcon = itemView.findViewById(R.id.collapseIcon);
            itemView.findViewById(R.id.row).setOnClickListener(this);
            itemView.findViewById(R.id.editBox).setOnClickListener(this);
        }

        /**
         * Paint flags are OR-ed in or masked out so other flags on the text survive. The unchecked
         * branch always clears strike-through and resets the colour, because a recycled view may
         * still carry a previous checked item's styling.
         */
        private void updateCheckedState(boolean checked) {
            if (checked) {
                titleView.setTextColor(Color.parseColor("#BCBCBC"));
                titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                setCheckIcon(true);
                expandIcon.setVisibility(View.GONE);
                collapseIcon.setVisibility(View.VISIBLE);
            } else {
                if (ThemeConfig.isLightTheme)
                    titleView.setTextColor(Color.parseColor("#2a2a2a"));
                else
                    titleView.setTextColor(Color.parseColor("#FFFFFF"));

                titleView.setPaintFlags(titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                setCheckIcon(false);
                expandIcon.setVisibility(View.VISIBLE);
                collapseIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Picks the checked or unchecked drawable that matches the current theme index. An index
         * outside 0–3 uses the same drawable as index 0.
         */
        private void setCheckIcon(boolean on) {
            if (on) {
                if (ThemeConfig.isLightTheme)
                    switch (ThemeConfig.lightThemeIndex) {
                        case 0:
                            icon.setImageResource(R.drawable.checked_a);
                            break;

                        case 1:
                            icon.setImageResource(R.drawable.checked_b);
                            break;

                        case 2:
                            icon.setImageResource(R.drawable.checked_c);
                            break;

                        case 3:
                            icon.setImageResource(R.drawable.checked_d);
                            break;

                        default:
                            icon.setImageResource(R.drawable.checked_a);
                            break;
                    }
                else {
                    switch (ThemeConfig.darkThemeIndex) {
                        case 0:
                            icon.setImageResource(R.drawable.checked);
                            break;

                        case 1:
                            icon.setImageResource(R.drawable.checked_1);
                            break;

                        case 2:
                            icon.setImageResource(R.drawable.checked_2);
                            break;

                        case 3:
                            icon.setImageResource(R.drawable.checked_3);
                            break;

                        default:
                            icon.setImageResource(R.drawable.checked);
                            break;
                    }
                }
            } else {
                if (ThemeConfig.isLightTheme)
                    switch (ThemeConfig.lightThemeIndex) {
                        case 0:
                            icon.setImageResource(R.drawable.unchecked_a);
                            break;

                        case 1:
                            icon.setImageResource(R.drawable.unchecked_b);
                            break;

                        case 2:
                            icon.setImageResource(R.drawable.unchecked_c);
                            break;

                        case 3:
                            icon.setImageResource(R.drawable.unchecked_d);
                            break;

                        default:
                            icon.setImageResource(R.drawable.unchecked_a);
                            break;
                    }
                else {
                    switch (ThemeConfig.darkThemeIndex) {
                        case 0:
                            icon.setImageResource(R.drawable.unchecked);
                            break;

                        case 1:
                            icon.setImageResource(R.drawable.unchecked_1);
                            break;

                        case 2:
                            icon.setImageResource(R.drawable.unchecked_2);
                            break;

                        case 3:
                            icon.setImageResource(R.drawable.unchecked_3);
                            break;

                        default:
                            icon.setImageResource(R.drawable.unchecked);
                            break;
                    }
                }
            }
        }

        /**
         * Binding always sets the text, the checked styling and the row colour, so no state from a
         * previously bound item is left on a recycled view.
         */
        private void bind(int position) {
            CheckboxItem item = items.get(position);
            titleView.setText(item.getText());
            if (item.isChecked()) {
                updateCheckedState(true);
            } else {
                updateCheckedState(false);
            }

            applyRowColor(position);
        }

        // Even and odd rows get alternating background colours for the current theme style
        private void applyRowColor(int position) {
            // The stripe depends only on position parity. Positions 0 and 2 take the first colour
            // of the theme pair, and 1 and 3 take the second.
            if (ThemeConfig.isLightTheme) {
                switch (ThemeConfig.lightThemeIndex) {
                    case 0: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                    }
                    break;

                    case 1: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#e4e3e3"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                    }
                    break;

                    case 2: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#edefea"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        }
                    }
                    break;

                    case 3: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#ececec"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                    }
                    break;

                    default: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                    }
                    break;
                }
            } else {
                switch (ThemeConfig.darkThemeIndex) {
                    case 0: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#262626"));
                        }
                    }
                    break;

                    case 1: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#313131"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#373737"));
                        }
                    }
                    break;
                    case 2: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#292929"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#2d2d2d"));
                        }
                    }
                    break;

                    case 3: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#2e2e2e"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#262626"));
                        }
                    }
                    break;

                    default: {
                        if (position % 2 == 0) {
                            row.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            row.setBackgroundColor(Color.parseColor("#262626"));
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Nothing changes visually when a row is picked up.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            // Resets itemView only. The inner row keeps the colour applyRowColor gave it.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION while a layout is pending or after the row was
            // removed. Checking for it keeps items.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                CheckboxItem item = items.get(position);
                if (v.getId() == R.id.row) {
                    if (item.isChecked()) {
                        // The stored flag is inverted from the item's current state, and then the
                        // list is reloaded so the row shows what the database now holds.
                        checklistStore.setChecked(item.getId(), false);
                    } else {
                        checklistStore.setChecked(item.getId(), true);
                    }
                    reloadItems();
                    noteStore.markModified(noteId);
                    // The listener is told only after both the database and the list have been
                    // updated.
                    listener.onListChanged();
                } else if (v.getId() == R.id.editBox) {
                    // A checked item is deleted; an unchecked one is handed to the listener
                    if (item.isChecked()) {
                        checklistStore.deleteCheckbox(item.getId());
                        reloadItems();
                    } else {
                        listener.onItemSelected(item.getId());
                    }
                }
            }
        }
    }
}
