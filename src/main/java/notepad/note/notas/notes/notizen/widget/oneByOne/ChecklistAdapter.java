/*
 * Adapter that shows the checkbox rows of one checklist in a RecyclerView and writes each change
 * back to ChecklistDatabase. Rows are loaded once in the constructor. After that, swipe and drag
 * callbacks (onItemDismiss, onItemMove) and row clicks in the view holder keep the in-memory list
 * and the database in step. Deletes and check toggles also call NoteRepository.markModified for
 * the checklist id. A delete tapped inside a row is not done here: its id is handed to the
 * ChecklistListener. That listener must be set with setListener before any row is clicked, because
 * onClick calls it directly.
 */
package notepad.note.notas.notes.notizen.widget.oneByOne;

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

import model.CheckboxItem;

import java.util.ArrayList;
import java.util.Collections;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

public class ChecklistAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private int checklistId;
    private ArrayList<CheckboxItem> items;
    private Context context;
    private ChecklistDatabase database;
    private ChecklistListener listener;
    private NoteRepository widgetUpdater;

    public ChecklistAdapter(Context context, int checklistId) {
        this.context = context;
        database = new ChecklistDatabase(context);
        widgetUpdater = new NoteRepository(context);
        this.checklistId = checklistId;
        items = database.getCheckboxes(checklistId);
    }

    public ArrayList<CheckboxItem> getItems() {
        return items;
    }

    public void bindItem(ChecklistViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChecklistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_list_item_layout, parent, false));
    }

    public void setListener(ChecklistListener listener) {
        this.listener = listener;
    }

    /**
     * The old list is emptied before the field is repointed, so any caller still holding the list
     * from getItems will see it empty afterwards.
     */
    public void setItems(ArrayList<CheckboxItem> items) {
        this.items.clear();
        this.items = items;
    }

    @Override
    public void onItemDismiss(int position) {
        // The id is read while the row is still in the list, so the delete must stay ahead of
        // items.remove(position).
        database.deleteCheckbox(items.get(position).getId());
        widgetUpdater.markModified(checklistId);
        items.remove(position);
        notifyItemRemoved(position);
        // After the single-row removal notice, every row is rebound, so the alternating
        // backgrounds chosen by position in bindData are recomputed for the shifted rows.
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped, then every row's stored order is rewritten with its new
        // index. For example, dragging row 0 onto row 1 turns [A, B] into [B, A] and stores B=0,
        // A=1. Each drag step therefore costs one database update per row.
        Collections.swap(items, fromPosition, toPosition);
        // This local variable is the same list object as the field, read back through getItems.
        ArrayList<CheckboxItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            database.updateOrder(items.get(i).getId(), i);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChecklistViewHolder) holder, position);
    }

    public interface ChecklistListener {
        void onItemDelete(int id);

        void onListChanged();
    }

    class ChecklistViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private ImageView checkIcon;
        private RelativeLayout rowLayout;
        private MyTextView titleView;

        public ChecklistViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.statusCheckBoxLayout);
            checkIcon = view.findViewById(R.id.checkBoxIcon);
            titleView = view.findViewById(R.id.statusTitleText);
            view.findViewById(R.id.statusCheckBoxLayout).setOnClickListener(this);
            view.findViewById(R.id.checkBoxDeleteButton).setOnClickListener(this);
        }

        /**
         * A checked row gets grey text with the strike-through flag and the checked icon. An
         * unchecked row gets white text, no strike-through and the plain checklist icon.
         */
        private void setStrikethrough(boolean checked) {
            if (checked) {
                titleView.setTextColor(Color.parseColor("#BCBCBC"));
                titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                setCheckIcon(true);
                return;
            }
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            // This clears only the strike-through flag set above and keeps the other paint flags.
            titleView.setPaintFlags(titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            setCheckIcon(false);
        }

        private void setCheckIcon(boolean checked) {
            if (checked) {
                checkIcon.setImageResource(R.drawable.status_checked_icon);
            } else {
                checkIcon.setImageResource(R.drawable.checklist_icon);
            }
        }

        private void bindData(int position) {
            CheckboxItem checkboxItem = items.get(position);
            titleView.setText(checkboxItem.getText());
            if (checkboxItem.isChecked()) {
                setStrikethrough(true);
            } else {
                setStrikethrough(false);
            }
            // Background alternates by position: even rows use #212121 and odd rows use #262626,
            // so the stripe follows the row's place rather than the item.
            if (position % 2 == 0) {
                rowLayout.setBackgroundColor(Color.parseColor("#212121"));
            } else {
                rowLayout.setBackgroundColor(Color.parseColor("#262626"));
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // This clears only the item view's own background. The colour set on rowLayout in
            // bindData is left as it was.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.statusCheckBoxLayout) {
                CheckboxItem checkboxItem = items.get(getAdapterPosition());
                if (checkboxItem.isChecked()) {
                    items.get(getAdapterPosition()).setChecked(false);
                    database.setChecked(checkboxItem.getId(), false);
                    setStrikethrough(false);
                } else {
                    items.get(getAdapterPosition()).setChecked(true);
                    database.setChecked(checkboxItem.getId(), true);
                    setStrikethrough(true);
                }
                widgetUpdater.markModified(checklistId);
                listener.onListChanged();
            } else if (view.getId() == R.id.checkBoxDeleteButton) {
                listener.onItemDelete(items.get(getAdapterPosition()).getId());
            }
        }
    }
}
