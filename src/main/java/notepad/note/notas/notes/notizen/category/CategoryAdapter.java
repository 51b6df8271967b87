/*
 * Feeds category rows to a RecyclerView and carries out the edits made on them, writing each
 * change straight to CategoryDatabase and NoteRepository. The owning activity loads the list
 * through setCategories and sets the editMode flag that decides which row controls respond. It
 * receives row actions through CategoryListener. As an ItemTouchAdapter the class handles a move
 * by swapping rows and renumbering every stored position, and a deletion by detaching notes from
 * the category before deleting it. dataChanged turns true only on a deletion, and the activity
 * reads it to decide which result to return.
 */
package notepad.note.notas.notes.notizen.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;
import database.NoteRepository;

import model.Category;

import java.util.ArrayList;
import java.util.Collections;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ThemeConfig;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;
import touch.OnStartDragListener;

public class CategoryAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private CategoryListener listener;
    /**
     * The drag handle calls this on touch-down; CategoryActivity implements it to start an
     * ItemTouchHelper drag.
     */
    private OnStartDragListener dragStarter;
    private ArrayList<Category> categories;
    private boolean editMode = false;
    private CategoryDatabase categoryDb;
    /**
     * Set only in onItemDismiss; reordering rows does not set it.
     */
    private boolean dataChanged = false;
    /**
     * Gives the note count for row labels and the delete check, and detaches notes from a category
     * when it is deleted.
     */
    private NoteRepository noteCounter;
    private Context context;

    CategoryAdapter(Context context, OnStartDragListener dragStarter) {
        this.dragStarter = dragStarter;
        this.context = context;
        categories = new ArrayList<>();
        categoryDb = new CategoryDatabase(context);
        noteCounter = new NoteRepository(context);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    boolean isDataChanged() {
        return dataChanged;
    }

    boolean isEditMode() {
        return editMode;
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Row layouts follow the same theme index as the activity; an index outside 1 to 3 falls
        // to the case-0 layout.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 3:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_sss_black, parent, false);
                    break;
                case 2:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_sss_chalant, parent, false);
                    break;
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_sss_charole, parent, false);
                    break;
                case 0:
                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_sss_asphalt, parent, false);
                    break;
            }
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 3:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_mslv_rubin, parent, false);
                    break;
                case 2:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_mslv_lenals, parent, false);
                    break;
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_mslv_hmeto, parent, false);
                    break;
                case 0:
                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_mnas_poll_fb_mslv_deols, parent, false);
                    break;
            }
        }
        return new CategoryViewHolder(itemView);
    }

    void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
    }

    void setCategories(ArrayList<Category> categories) {
        // The current list is emptied and then replaced by the one passed in, which the adapter
        // keeps using. Callers call notifyDataSetChanged themselves afterwards.
        this.categories.clear();
        this.categories = categories;
    }

    void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public void onItemDismiss(int position) {
        // The order matters: the id is read while position is still valid, then notes lose their
        // link to the category, then the category row is deleted, and only then does the item
        // leave the list and the view.
        dataChanged = true;
        int categoryId = categories.get(position).getId();

        //remove category from all notes
        noteCounter.removeCategoryFromNotes(categoryId);

        //remove category from category table
        categoryDb.deleteCategory(categoryId);

        //remove category from adapter
        categories.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        //swap items on adapter
        Collections.swap(categories, fromPosition, toPosition);
        //update changes into database
        ArrayList<Category> localCategory = getCategories();
        for (int i = 0; i < localCategory.size(); i++) {
            int categoryId = localCategory.get(i).getId();
            categoryDb.updateCategoryPosition(categoryId, i);
        }

        // notifyItemMoved moves the row views without a full refresh of the list.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * actionType is "select" for a row tap and "editName" for the rename button; onItemLongPress
     * asks the owner to enter edit mode.
     */
    interface CategoryListener {
        void onItemAction(String actionType, int categoryId, String categoryName);

        void onItemLongPress();
    }

    /**
     * Holds one row's views. The row, rename and delete buttons share this holder's onClick, while
     * the long press and the drag handle have their own listeners.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private TextView nameView;
        private MyTextView countView;
        private LinearLayout container, editIcon;


        CategoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.parentLayout);
            nameView = itemView.findViewById(R.id.categoryName);
            countView = itemView.findViewById(R.id.txtTotalNote);
            editIcon = itemView.findViewById(R.id.btnEditCategory);
            LinearLayout editButton = itemView.findViewById(R.id.btnRename);
            LinearLayout deleteButton = itemView.findViewById(R.id.btnDelete);
            container.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            //set listener to handle long press and start dragging event
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press is reported only in normal mode; returning true consumes it, so
                    // no click follows.
                    if (!editMode) {
                        listener.onItemLongPress();
                    }
                    return true;
                }
            });

            View dragIcon = itemView.findViewById(R.id.imgDraggable);

            dragIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag starts on touch-down of the handle, without waiting for a long press;
                    // returning false leaves the touch to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragStarter.onStartDrag(CategoryViewHolder.this);
                    }
                    return false;
                }
            });

        }

        private void bind(int position) {
            //set data on views
            Category category = categories.get(position);
            nameView.setText(category.getName());
            // The note count is queried from NoteRepository each time the row is bound.
            countView.setText(Integer.toString(noteCounter.countNotesInCategory(category.getId())));

            // Edit controls appear only in edit mode; the activity's setEditMode followed by
            // notifyDataSetChanged rebinds every row to update them.
            if (editMode) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }

            //set proper background color on this view
            if (ThemeConfig.isLightTheme) {
                switch (ThemeConfig.lightThemeIndex) {
                    case 3:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#ececec"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;

                    case 2:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#edefea"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        }
                        break;
                    case 1:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#e4e3e3"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                    case 0:
                    default:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#efefef"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        }
                        break;
                }
            } else {
                switch (ThemeConfig.darkThemeIndex) {
                    case 3:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#2e2e2e"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#262626"));
                        }
                        break;

                    case 2:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#292929"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#2d2d2d"));
                        }
                        break;
                    case 1:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#313131"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#373737"));
                        }
                        break;
                    case 0:
                    default:
                        if (position % 2 == 0) {
                            container.setBackgroundColor(Color.parseColor("#212121"));
                        } else {
                            container.setBackgroundColor(Color.parseColor("#262626"));
                        }
                        break;
                }
            }
        }

        @Override
        public void onItemClear() {
            // This clears the background of itemView, not of container.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected() {
        }

        //handle click events
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) for a row that is being removed or not
            // yet laid out, and categories.get then throws. The catch logs the exception and
            // refreshes the whole list.
            try {
                if (v.getId() == R.id.parentLayout) {
                    // Row taps are ignored in edit mode, so selecting cannot close the screen
                    // while editing.
                    if (!editMode) {
                        Category category = categories.get(getAdapterPosition());
                        listener.onItemAction("select", category.getId(), category.getName());
                    }
                } else if (v.getId() == R.id.btnRename) {
                    Category category = categories.get(getAdapterPosition());
                    listener.onItemAction("editName", category.getId(), category.getName());
                } else if (v.getId() == R.id.btnDelete) {
                    // Only a category with no notes is deleted here; one that still has notes
                    // shows a toast and stays.
                    if (noteCounter.countNotesInCategory(categories.get(getAdapterPosition()).getId()) == 0) {
                        //delete this category
                        onItemDismiss(getAdapterPosition());
                    } else {
                        Toast.makeText(context, "First delete all notes in this category.", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();
            }

        }
    }
}
