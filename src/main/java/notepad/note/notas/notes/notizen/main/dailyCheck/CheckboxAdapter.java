/*
 * Feeds the daily checklist RecyclerView from an in-memory list of CheckboxItem and mirrors every
 * change into CheckboxDao. Each row's layout, tick icon, text colour and alternating background
 * come from ThemeConfig's light/dark flag and theme index. Tapping a row flips its checked state
 * in the list and the DAO and restyles it in place. The delete button only reports the item's id
 * to the AdapterCallback. Swipe-dismiss deletes from the DAO and the list, and drag-move swaps two
 * items and rewrites every stored position. setListener must be called before any tap, dismiss or
 * delete, because callback is used without a null check.
 */
package notepad.note.notas.notes.notizen.main.dailyCheck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import database.CheckboxDao;

import model.CheckboxItem;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ThemeConfig;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

public class CheckboxAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter {

    /**
     * Replaced by reference in setItems; getItems hands out this same object, so outside edits
     * change what the adapter shows.
     */
    private ArrayList<CheckboxItem> items = new ArrayList<>();
    /**
     * Null until setListener is called.
     */
    private AdapterCallback callback;
    private CheckboxDao dao;

    CheckboxAdapter(Context context) {
        dao = new CheckboxDao(context);
    }

    @Override
    public CheckboxViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v;
        // Light theme: indexes 0 to 3 pick layouts _0a to _0d, and any other index falls back to
        // _0a. Dark theme: 0 to 3 pick frag_daily_checkbox, 1, 2 and 3, with frag_daily_checkbox
        // as the fallback. For example, dark index 2 inflates frag_daily_checkbox2. Every one of
        // these layouts must contain the bar, check, title and btnDel ids that the holder looks
        // up.
        if (ThemeConfig.isLightTheme) {
            /* light mode */
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox_0a, parent, false);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox_0b, parent, false);
                    break;
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox_0c, parent, false);
                    break;
                case 3:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox_0d, parent, false);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox_0a, parent, false);
                    break;
            }
        } else {
            /* dark mode */
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox, parent, false);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox1, parent, false);
                    break;
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox2, parent, false);
                    break;
                case 3:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox3, parent, false);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_daily_checkbox, parent, false);
                    break;
            }
        }

        return new CheckboxViewHolder(v);
    }

    public void bindItem(final CheckboxViewHolder holder, final int position) {
        holder.bind(position);
    }

    /**
     * onItemDeleted gets the DAO id, not the adapter position. onDataChanged fires after a toggle
     * or a dismiss.
     */
    interface AdapterCallback {
        void onItemDeleted(int id);

        void onDataChanged();
    }

    /* öğe listesini döndür */
    public ArrayList<CheckboxItem> getItems() {
        return items;
    }

    class CheckboxViewHolder
            extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder, View.OnClickListener {

        /**
         * Holds the bar view, which is also the row's click target in onClick.
         */
        private RelativeLayout layout;
        private ImageView icon;
        private MyTextView title;

        public CheckboxViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.bar);
            icon = v.findViewById(R.id.check);
            title = v.findViewById(R.id.title);
            /* satıra ve silme butonuna tıklamaları dinle */
            v.findViewById(R.id.bar).setOnClickListener(this);
            // Both views route to this holder's onClick, which tells them apart by id.
            v.findViewById(R.id.btnDel).setOnClickListener(this);
        }

        /* güncel çekli satırını düzenle / güncelle. */
        private void bind(int pos) {
            // Sets text, strike and icon, then background from the position, so a recycled holder
            // is fully repainted for its new row.
            CheckboxItem item = items.get(pos);
            title.setText(item.getText());
            if (item.isChecked()) {
                updateStrike(true);
            } else {
                updateStrike(false);
            }
            updateBackground(pos);
        }

        /* üstü çizili görünümü ve ikonu ayarla */
        private void updateStrike(boolean state) {
            if (state) {
                // Checked rows get grey text and the strike flag OR-ed into the existing paint
                // flags. Unchecked rows get the theme's text colour, and masking with the flag's
                // complement clears only the strike bit and keeps any other flags.
                title.setTextColor(Color.parseColor("#BCBCBC"));
                /* üstüne çizgi yarat */
                title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                updateIcon(true);
            } else {
                if (ThemeConfig.isLightTheme) {
                    title.setTextColor(Color.parseColor("#2a2a2a"));
                } else {
                    title.setTextColor(Color.parseColor("#FFFFFF"));
                }
                title.setPaintFlags(title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                updateIcon(false);
            }
        }

        /* işaret durumuna ve temaya göre ikonu seç */
        private void updateIcon(boolean state) {
            // Uses the same theme and index mapping as the layouts. The early return keeps the
            // unchecked branch from overriding a checked icon.
            if (state) {
                /* state == true */
                if (ThemeConfig.isLightTheme) {
                    /* light theme */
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
                } else {
                    /* dark theme */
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
                return;
            }

            /* state == false */
            if (ThemeConfig.isLightTheme) {
                /* light theme */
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
            } else {
                /* dark theme */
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

        private void updateBackground(int pos) {
            // Alternates two shades by position parity. For example, dark index 1 at pos 3 gives 3
            // % 2 = 1 and so the second colour. Indexes outside 0 to 3 use the index-0 pair.
            if (ThemeConfig.isLightTheme) {
                /* light theme */
                switch (ThemeConfig.lightThemeIndex) {
                    case 0:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                    case 1:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#e4e3e3"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                    case 2:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#edefea"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        }
                        break;
                    case 3:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#ececec"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                    default:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                }
            } else {
                /* dark theme */
                switch (ThemeConfig.darkThemeIndex) {
                    case 0:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#262626"));
                        }
                        break;
                    case 1:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#313131"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#373737"));
                        }
                        break;
                    case 2:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#292929"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#2d2d2d"));
                        }
                        break;
                    case 3:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#2e2e2e"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#262626"));
                        }
                        break;
                    default:
                        if (pos % 2 == 0) {
                            layout.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            layout.setBackgroundColor(Color.parseColor("#262626"));
                        }
                        break;
                }
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Sets the holder's root view to transparent when the touch helper reports the
            // interaction has ended.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onClick(View view) {
            /* satıra tıklandığında işaret durumunu değiştir. */
            if (view.getId() == R.id.bar) {
                // Flips the flag on the list item, stores it under the item's id, and restyles
                // this holder directly without a rebind. An ArrayIndexOutOfBoundsException from
                // the position lookup is swallowed, so the row stays as it was.
                try {
                    CheckboxItem tempItem = items.get(getAdapterPosition());
                    if (tempItem.isChecked()) {
                        /* işaret kaldırılıyor. */
                        items.get(getAdapterPosition()).setChecked(false);
                        dao.updateChecked(tempItem.getId(), false);
                        updateStrike(false);
                    } else {
                        /* satır tamamlandı olarak işaretleniyor. */
                        items.get(getAdapterPosition()).setChecked(true);
                        dao.updateChecked(tempItem.getId(), true);
                        updateStrike(true);
                    }
                    // Called only after the list and the DAO agree on the new state.
                    callback.onDataChanged();
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
            } else if (view.getId() == R.id.btnDel) {
                /* satırı silme isteği. */
                CheckboxItem item = items.get(getAdapterPosition());
                // Neither the list nor the DAO is changed here; removing the row is left to the
                // callback's owner.
                callback.onItemDeleted(item.getId());
            }
        }
    }

    public void setListener(AdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * clear() empties the previously held list, which anyone holding getItems' result also sees,
     * and the adapter then adopts cbItems itself. No notify call is made here.
     */
    public void setItems(ArrayList<CheckboxItem> cbItems) {
        items.clear();
        this.items = cbItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds CheckboxViewHolder, so
        // this cast holds.
        CheckboxViewHolder cH = (CheckboxViewHolder) holder; //cH stands for checkbox viewholder
        bindItem(cH, position);
    }

    @Override
    public void onItemDismiss(int position) {
        // The id must be read before remove(). The DAO row is deleted first, then the list entry,
        // then RecyclerView is told about the removal and the callback is notified.
        int daoId = items.get(position).getId(); //get the id specific to only checkboxes
        dao.delete(daoId);
        items.remove(position);
        notifyItemRemoved(position);
        callback.onDataChanged();
    }

    /* dao'daki konum değişimini ve RecyclerView'de adapter'daki yer değişimini yap */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // After the swap, every item's index is written back as its position. For example, A,B,C
        // with a move from 0 to 1 becomes B,A,C and stores B=0, A=1, C=2, so each move writes
        // size() rows. Returning true accepts the move.
        Collections.swap(items, fromPosition, toPosition);
        /* konumları güncelle. */
        ArrayList<CheckboxItem> cItems = getItems();
        CheckboxItem temp;
        for (int i = 0; i < cItems.size(); i++) {
            temp = cItems.get(i);
            dao.updatePosition(temp.getId(), i);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

}
