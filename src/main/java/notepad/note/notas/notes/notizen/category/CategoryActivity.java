/*
 * Lists the user's categories so one can be picked as a note filter, and lets categories be added,
 * renamed, reordered by drag and deleted. initViews loads the categories from CategoryDatabase
 * into a CategoryAdapter, attaches an ItemTouchHelper to the list and fills the all-notes and
 * uncategorized counters from NoteRepository. The adapter holds the edit-mode flag, and
 * setEditMode swaps the heading, buttons and bottom bar to match it. The choice goes back to the
 * caller as a result intent with the extras isAllNotes and categoryId. The add and rename screens
 * are started with request code 1, so onActivityResult reloads the list after either one saves.
 */
package notepad.note.notas.notes.notizen.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;
import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

import touch.OnStartDragListener;
import touch.SimpleItemTouchCallback;

public class CategoryActivity extends BaseActivity implements OnStartDragListener {
    private ImageView addIcon;
    private RelativeLayout addButton;
    private CategoryAdapter categoryAdapter;
    private CategoryDatabase categoryDb;
    /**
     * Created in initViews around the adapter's touch callback; onStartDrag uses it to begin a
     * drag when a row's handle is touched.
     */
    private ItemTouchHelper touchHelper;
    private MyTextView titleView, doneView;
    private LinearLayout bottomBar;
    private ClickGuard clickGate;

    /**
     * initialize views that are part of this activity
     */
    private void initViews() {
        categoryDb = new CategoryDatabase(this);
        // Used here only for the two folder counters; the adapter keeps its own NoteRepository for
        // the per-row counts.
        NoteRepository noteCounter = new NoteRepository(this);
        clickGate = new ClickGuard();

        RecyclerView recyclerView = findViewById(R.id.rvCategory);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        //set data on adapter
        categoryAdapter = new CategoryAdapter(this, this);
        categoryAdapter.setCategories(categoryDb.getCategories());
        recyclerView.setAdapter(categoryAdapter);

        titleView = findViewById(R.id.textCategoryHeading);
        doneView = findViewById(R.id.textEditHeading);
        addIcon = findViewById(R.id.btnAddCategory);
        addButton = findViewById(R.id.btnAddingCategory);
        bottomBar = findViewById(R.id.btnOneCancel);

        SimpleItemTouchCallback simpleItemTouchCallback = new SimpleItemTouchCallback(categoryAdapter);
        touchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Attaching to this RecyclerView is what lets touchHelper.startDrag in onStartDrag act on
        // its rows.
        touchHelper.attachToRecyclerView(recyclerView);

        //set data on the bottom navigation items
        MyTextView allNoteCount = findViewById(R.id.txtAllNoteValue);
        int allNotes = noteCounter.countAllNotes();
        allNoteCount.setText(Integer.toString(allNotes));

        MyTextView uncategorizedNoteCount = findViewById(R.id.txtUncategorizedNoteValue);
        // Category id 0 counts the notes with no category; the same 0 is returned with isAllNotes
        // false when that folder is chosen.
        int uncategorizedNotes = noteCounter.countNotesInCategory(0);
        uncategorizedNoteCount.setText(Integer.toString(uncategorizedNotes));
    }

    /**
     * set whether this page to be in edit or normal mode
     */
    private void setEditMode(boolean isEditMode) {
        // The adapter flag is set before notifyDataSetChanged so every rebound row shows or hides
        // its edit controls to match. The heading, the done label, the add controls and the bottom
        // bar switch together.
        if (isEditMode) {
            //edit mode
            categoryAdapter.setEditMode(true);
            categoryAdapter.notifyDataSetChanged();
            titleView.setText(getString(R.string.edit_heading_text));
            doneView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            //normal mode
            categoryAdapter.setEditMode(false);
            categoryAdapter.notifyDataSetChanged();
            titleView.setText(getString(R.string.heading_text));
            doneView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {

        //handle back press
        getOnBackPressedDispatcher().addCallback(this, (new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first leaves edit mode, and only a back press in normal mode closes the
                // screen.
                if (categoryAdapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    // After a deletion the caller is told to show all notes (isAllNotes true,
                    // categoryId 0), since the category it was filtering by may no longer exist.
                    // Without a deletion no result is set.
                    if (categoryAdapter.isDataChanged()) {
                        Intent i = new Intent();
                        i.putExtra("categoryId", 0);
                        i.putExtra("isAllNotes", true);
                        setResult(RESULT_OK, i);
                    }
                    finish();
                }
            }
        }));

        //add listener on category item clicks events
        categoryAdapter.setListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onItemAction(String action, int categoryId, String categoryName) {
                // Row taps arrive from CategoryAdapter as action strings: "select" returns the
                // chosen id and "editName" opens the rename screen.
                if (action.equals("select")) {
                    //on clicking category items, send back the selected category id
                    if (clickGate.isAllowed()) {
                        Intent intent = new Intent();
                        intent.putExtra("isAllNotes", false);
                        // For a tap on a category with id 7 the caller receives isAllNotes false
                        // and categoryId 7.
                        intent.putExtra("categoryId", categoryId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (action.equals("editName")) {
                    if (clickGate.isAllowed()) {
                        //change the name of this specific category item
                        Intent i = new Intent(CategoryActivity.this, EditCategoryActivity.class);
                        i.putExtra("categoryId", categoryId);
                        // Request code 1 is shared with the add screen, so onActivityResult
                        // reloads the list after either screen saves.
                        startActivityForResult(i, 1);
                        overridePendingTransition(R.anim.slide_up_anim, 0);
                    }
                }
            }

            @Override
            public void onItemLongPress() {
                //enable edit mode on the category items
                if (!categoryAdapter.isEditMode()) {
                    setEditMode(true);
                }
            }
        });

    }

    /**
     * apply application theme for this activity
     */
    private void applyTheme() {
        // The window is prepared before any content view is set. Each theme index then picks its
        // layout and its status bar color together.
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 3:
                    setContentView(R.layout.a_mnas_poll_fb_acs_black);
                    StatusBarHelper.setStatusBarColor(this, R.color.category_status_bar_3);
                    break;
                case 2:
                    setContentView(R.layout.a_mnas_poll_fb_acs_gray);
                    StatusBarHelper.setStatusBarColor(this, R.color.gray_asphalt);
                    break;
                case 1:
                    setContentView(R.layout.a_mnas_poll_fb_acs_gray_dark);
                    StatusBarHelper.setStatusBarColor(this, R.color.category_status_bar_1);
                    break;
                case 0:
                    setContentView(R.layout.a_mnas_poll_fb_acs_white);
                    StatusBarHelper.setStatusBarColor(this, R.color.category_status_bar_0);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.dark_cchalant);

        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 3:
                    setContentView(R.layout.a_mnas_poll_fb_acs_light_teal);
                    StatusBarHelper.setStatusBarColor(this, "#262626");
                    break;
                case 2:
                    setContentView(R.layout.a_mnas_poll_fb_acs_cream);
                    StatusBarHelper.setStatusBarColor(this, "#2d2d2d");
                    break;
                case 1:
                    setContentView(R.layout.a_mnas_poll_fb_acs_dark_gray);
                    StatusBarHelper.setStatusBarColor(this, "#373737");
                    break;
                case 0:
                    setContentView(R.layout.a_mnas_poll_fb_acs_teal);
                    StatusBarHelper.setStatusBarColor(this, "#262626");
                    break;
            }

        }

        // This must follow setContentView, because findViewById returns the back button only once
        // the layout is inflated.
        ViewUtil.fitSystemWindows(findViewById(R.id.btnBack));
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.btnAddingCategory) {
            if (clickGate.isAllowed()) {
                startActivityForResult(new Intent(this, AddCategoryActivity.class), 1);
                overridePendingTransition(R.anim.slide_up_anim, 0);
            }
        } else if (view.getId() == R.id.btnAllNoteCategory) {
            // Like category rows, the two folder rows ignore taps in edit mode, so a tap while
            // editing does not close the screen.
            if (clickGate.isAllowed() && !categoryAdapter.isEditMode()) {
                //handle all notes folder click
                Intent i = new Intent();
                i.putExtra("isAllNotes", true);
                i.putExtra("categoryId", 0);
                setResult(RESULT_OK, i);
                finish();
            }
        } else if (view.getId() == R.id.btnUncategorizedCategory) {
            if (clickGate.isAllowed() && !categoryAdapter.isEditMode()) {
                //handle uncategorised notes folder click
                Intent i = new Intent();
                // Uncategorized differs from all notes only by isAllNotes false; both send
                // categoryId 0.
                i.putExtra("isAllNotes", false);
                i.putExtra("categoryId", 0);
                setResult(RESULT_OK, i);
                finish();
            }
        } else if (view.getId() == R.id.btnOneCancel) {
            if (clickGate.isAllowed()) {
                // The cancel button returns the same result as a back press in normal mode.
                if (categoryAdapter.isDataChanged()) {
                    Intent i = new Intent();
                    i.putExtra("categoryId", 0);
                    i.putExtra("isAllNotes", true);
                    setResult(RESULT_OK, i);
                }
                finish();
            }
        } else if (view.getId() == R.id.btnEdit) {
            // The edit button toggles the mode and, unlike the other buttons, is not gated by
            // clickGate.
            if (categoryAdapter.isEditMode()) {
                setEditMode(false);
            } else {
                setEditMode(true);
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by a row's drag handle on touch-down; it hands that row's holder to the
        // ItemTouchHelper.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 reloads the list. The add and edit screens set it
        // only after writing to the database, so a cancel leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                categoryAdapter.setCategories(categoryDb.getCategories());
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyTheme must run first, because initViews and setupListeners look up views that exist
        // only after setContentView.
        applyTheme();

        initViews();
        setupListeners();
    }

}
