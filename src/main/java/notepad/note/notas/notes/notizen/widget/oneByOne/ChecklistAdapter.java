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
    private ArrayList items;
    private Context context;
    private ChecklistDatabase database;
    private ChecklistListener listener;
    private NoteRepository widgetUpdater;

    /**
     * i is the checklist id; its items are loaded once here and the same id is used for every
     * widget refresh.
     */
    public ChecklistAdapter(Context context, int i) {
        this.context = context;
        database = new ChecklistDatabase(context);
        widgetUpdater = new NoteRepository(context);
        checklistId = i;
        items = database.getCheckboxes(i);
    }

    public ArrayList getItems() {
        return items;
    }

    public void bindItem(ChecklistViewHolder ChecklistViewHolder, int i) {
        ChecklistViewHolder.bindData(i);
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChecklistViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_list_item_layout, viewGroup, false));
    }

    public void setListener(ChecklistListener ChecklistListener) {
        listener = ChecklistListener;
    }

    /**
     * The old list is emptied before the field is replaced, so a caller still holding it from
     * getItems sees it empty; passing that same list back leaves no items.
     */
    public void setItems(ArrayList arrayList) {
        items.clear();
        items = arrayList;
    }

    @Override
    public void onItemDismiss(int i) {
        // The id is read while the row is still in the list, so the delete must stay ahead of
        // items.remove(i).
        database.deleteCheckbox(((CheckboxItem) items.get(i)).getId());
        widgetUpdater.markModified(checklistId);
        items.remove(i);
        notifyItemRemoved(i);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int i, int i2) {
        Collections.swap(items, i, i2);
        ArrayList items = getItems();
        // Every row's stored position is rewritten to its index, so database positions stay 0 to
        // size-1 in list order after each swap.
        for (int i3 = 0; i3 < items.size(); i3++) {
            database.updateOrder(((CheckboxItem) items.get(i3)).getId(), i3);
        }
        notifyItemMoved(i, i2);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ChecklistViewHolder) holder, i);
    }

    public interface ChecklistListener {
        void onItemDelete(int i);

        void onListChanged();
    }

    class ChecklistViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private ImageView checkIcon;
        private RelativeLayout rowLayout;
        private MyTextView titleView;

        public ChecklistViewHolder(View view) {
            super(view);
            rowLayout = (RelativeLayout) view.findViewById(R.id.statusCheckBoxLayout);
            checkIcon = (ImageView) view.findViewById(R.id.checkBoxIcon);
            titleView = (MyTextView) view.findViewById(R.id.statusTitleText);
            view.findViewById(R.id.statusCheckBoxLayout).setOnClickListener(this);
            view.findViewById(R.id.checkBoxDeleteButton).setOnClickListener(this);
        }

        /**
         * Checked state drives text colour, paint flag and icon together.
         */
        private void setStrikethrough(boolean z) {
            if (z) {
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

        private void setCheckIcon(boolean z) {
            if (z) {
                checkIcon.setImageResource(R.drawable.status_checked_icon);
            } else {
                checkIcon.setImageResource(R.drawable.checklist_icon);
            }
        }

        private void bindData(int i) {
            CheckboxItem checkboxItem = (CheckboxItem) items.get(i);
            titleView.setText(checkboxItem.getText());
            if (checkboxItem.isChecked()) {
                setStrikethrough(true);
            } else {
                setStrikethrough(false);
            }
            // Even rows get the darker shade, so colours alternate by current position.
            if (i % 2 == 0) {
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
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * setListener must be called before any row is tapped, or either branch throws on the null
         * listener.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.statusCheckBoxLayout) {
                // Both the in-memory item and its database row are flipped, so later binds and
                // storage agree.
                CheckboxItem checkboxItem = (CheckboxItem) items.get(getAdapterPosition());
                if (checkboxItem.isChecked()) {
                    ((CheckboxItem) items.get(getAdapterPosition())).setChecked(false);
                    database.setChecked(checkboxItem.getId(), false);
                    setStrikethrough(false);
                } else {
                    ((CheckboxItem) items.get(getAdapterPosition())).setChecked(true);
                    database.setChecked(checkboxItem.getId(), true);
                    setStrikethrough(true);
                }
                widgetUpdater.markModified(checklistId);
                listener.onListChanged();
            } else if (view.getId() == R.id.checkBoxDeleteButton) {
                // Passes the item's id, not its row position, despite the parameter name.
                listener.onItemDelete(((CheckboxItem) items.get(getAdapterPosition())).getId());
            }
        }
    }
}
