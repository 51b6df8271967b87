/*
 * Fills a RecyclerView with one row per category, showing the category's name and how many notes
 * it holds, and reports the id and name of a tapped row through CategorySelectListener. The caller
 * builds the adapter with the id of the category that is already selected, sets a listener and
 * hands over the list with setCategories. onCreateViewHolder inflates a row layout chosen by
 * ThemeConfig's light or dark theme index, and bind fills that row. Each bind queries
 * NoteRepository for the row's note count, gives the selected row bold text in the theme's accent
 * colour, and shades rows alternately by position.
 */
package notepad.note.notas.notes.notizen.category.selectCategory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import java.util.ArrayList;

import model.Category;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ThemeConfig;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Id of the category to highlight, compared with each Category id in bind; no code in this
     * adapter changes it after construction.
     */
    private int selectedId;
    private ArrayList<Category> categories;
    /**
     * Queried once for every bound row, so scrolling through many rows runs one count query per
     * bind.
     */
    private NoteRepository counter;
    private CategorySelectListener listener;

    /**
     * Implemented by the host screen, which receives the id and name of the tapped category.
     */
    interface CategorySelectListener
    {
        void onCategorySelected(int  id, String name);
    }

    /**
     * The list starts empty, so getItemCount returns 0 until setCategories supplies rows.
     */
    CategoryAdapter(Context context, int selected)
    {
        this.context = context;
        this.selectedId = selected;
        categories = new ArrayList<>();

        counter = new NoteRepository(context);
    }

    /**
     * Must be called before the first row is tapped, because the click handler calls the listener
     * directly.
     */
    void setListener(CategorySelectListener listener)
    {
        this.listener = listener;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout rowLayout;
        private MyTextView titleView, countView;
        /**
         * Captured from the freshly inflated layout so that rows which are not selected can get
         * the layout's own colours back after a recycled holder has shown the selected row.
         */
        private ColorStateList titleColors;
        CategoryViewHolder(View itemView)
        {
            super(itemView);

            rowLayout = itemView.findViewById(R.id.row_layout);
            titleView = itemView.findViewById(R.id.category_title_row);
            titleColors = titleView.getTextColors();
            countView = itemView.findViewById(R.id.category_count_row);

            // The category is looked up by the holder's adapter position at tap time rather than
            // captured at bind time, so the reported id and name come from whatever list the
            // adapter holds when the tap happens.
            itemView.setOnClickListener(v -> {
                        Category c = categories.get(getAdapterPosition());
                        listener.onCategorySelected(c.getId(), c.getName());
                    }
            );
        }

        private void bind(int pos)
        {
            Category category = categories.get(pos);
            titleView.setText(category.getName());
            // The count is fetched synchronously on each bind and shown as plain digits; for
            // example, 7 notes are shown as "7".
            countView.setText(Integer.toString(counter.countNotesInCategory(category.getId())));

            // Only the selected row is made bold and given the theme's accent colour from
            // applyTitleColor; a recycled holder gives other rows back the layout's look.
            if(selectedId == category.getId()) {
                titleView.setBold(context);
                applyTitleColor();
            } else {
                titleView.setRegular(context);
                titleView.setTextColor(titleColors);
            }

            // The background is set on every bind so a recycled row never keeps another position's
            // shade. Even positions (0, 2, 4, ...) take the first colour of the theme's pair and
            // odd positions take the second. Any light index outside 0–3 uses the same pair as
            // index 0. For example, position 3 under light index 2 is odd, so it gets "#edefea".
            if(ThemeConfig.isLightTheme){
                switch(ThemeConfig.lightThemeIndex){
                    case 0:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#efefef"));
                        break;
                    case 1:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#e4e3e3"));
                        break;
                    case 2:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#edefea"));
                        break;
                    case 3:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#ececec"));
                        break;
                    default:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#efefef"));
                }
            }
            else {
                // Dark themes follow the same parity rule with their own pairs, and the default
                // case repeats index 0's pair. For example, position 0 under dark index 1 gets
                // "#373737".
                switch(ThemeConfig.darkThemeIndex) {
                    case 0:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#262626"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#212121"));
                        break;
                    case 1:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#373737"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#313131"));
                        break;
                    case 2:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#2d2d2d"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#292929"));
                        break;
                    case 3:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#262626"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#2e2e2e"));
                        break;
                    default:
                        if (pos % 2 == 0)
                            rowLayout.setBackgroundColor(Color.parseColor("#262626"));
                        else rowLayout.setBackgroundColor(Color.parseColor("#212121"));
                }
            }
        }

        /**
         * Light indices outside 0–3 get the same accent as light index 0. Dark indices outside 0–3
         * also get that light index 0 colour, not dark index 0's colour.
         */
        private void applyTitleColor()
        {
            if(ThemeConfig.isLightTheme){
                switch(ThemeConfig.lightThemeIndex) {
                    case 0:
                        titleView.setTextColor(Color.parseColor("#4b9def"));
                        break;
                    case 1:
                        titleView.setTextColor(Color.parseColor("#8582D9"));
                        break;
                    case 2:
                        titleView.setTextColor(Color.parseColor("#5A4FA2"));
                        break;
                    case 3:
                        titleView.setTextColor(Color.parseColor("#5480E3"));
                        break;
                    default:
                        titleView.setTextColor(Color.parseColor("#4b9def"));
                        break;
                }
            }
            else {
                switch(ThemeConfig.darkThemeIndex) {
                    case 0:
                        titleView.setTextColor(Color.parseColor("#30BD8E"));
                        break;
                    case 1:
                        titleView.setTextColor(Color.parseColor("#9954F3"));
                        break;
                    case 2:
                        titleView.setTextColor(Color.parseColor("#69D418"));
                        break;
                    case 3:
                        titleView.setTextColor(Color.parseColor("#5781F3"));
                        break;
                    default:
                        titleView.setTextColor(Color.parseColor("#4b9def"));
                }
            }
        }
    }

    /**
     * The row layout is chosen from the theme in force when the holder is created, and an index
     * outside 0–3 falls back to the layout for index 0 of the same theme. A holder keeps its
     * inflated layout when it is rebound; bind recomputes only the text style, the colours and the
     * background.
     */
    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (ThemeConfig.isLightTheme) {
                switch(ThemeConfig.lightThemeIndex) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_amoled, parent, false);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_material_light, parent, false);
                        break;
                    case 2:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_paper, parent, false);
                        break;
                    case 3:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_sourcemod, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_amoled, parent, false);
                }
        }
        else {
                switch(ThemeConfig.darkThemeIndex) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row, parent, false);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_dark1, parent, false);
                        break;
                    case 2:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_dark2, parent, false);
                        break;
                    case 3:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row_dark3, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.template_category_row, parent, false);
                }
        }

        return new CategoryViewHolder(view);
    }

    /**
     * Keeps the passed list object itself, not a copy, so later changes the caller makes to that
     * list show up here. Nothing in this method notifies the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    void setCategories(ArrayList<Category> categories)
    {
        this.categories.clear();
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryViewHolder) holder, position);
    }

    /**
     * Delegates to the holder's private bind, which reads the category at this position from the
     * current list.
     */
    public void bindHolder(CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
