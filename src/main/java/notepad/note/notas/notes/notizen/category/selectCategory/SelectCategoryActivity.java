/*
 * Lets the user pick a category from a list and hands the choice back to the calling screen as a
 * result. onCreate inflates a themed layout, fills a vertical RecyclerView from CategoryDatabase,
 * then attaches the selection listener. That order matters because the list needs the inflated
 * layout and the listener needs the adapter. A picked category returns its id and name, and the
 * none row returns id 0. A category added through AddCategoryActivity reloads the list in place.
 */
package notepad.note.notas.notes.notizen.category.selectCategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.AddCategoryActivity;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class SelectCategoryActivity extends BaseActivity {
    /**
     * Shared by list taps and button taps. It is created in setupRecyclerView, so btnClick depends
     * on onCreate having run that method.
     */
    private ClickGuard clickHelper;
    private CategoryAdapter categoryAdapter;
    /**
     * Kept for the reload in onActivityResult; the first load uses a separate instance.
     */
    private CategoryDatabase categoryDatabase;

    private void setupRecyclerView() {
        // The caller's current category id, 0 when the extra is absent, which is also the value
        // this screen returns for the none row.
        int categoryId = getIntent().getIntExtra("categoryId", 0);
        clickHelper = new ClickGuard();
        categoryAdapter = new CategoryAdapter(this, categoryId);
        categoryAdapter.setCategories(new CategoryDatabase(this).getCategories());
        RecyclerView listView = findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(categoryAdapter);
        categoryDatabase = new CategoryDatabase(this);
    }

    private void setAdapterListener() {
        categoryAdapter.setListener(new CategoryAdapter.CategorySelectListener() {
            @Override
            public void onCategorySelected(int categoryId, String categoryName) {
                // A tap refused by clickHelper is dropped, so no result is set and the screen
                // stays open.
                if (!clickHelper.isAllowed())
                    return;

                Intent result = new Intent();
                result.putExtra("categoryId", categoryId);
                result.putExtra("categoryName", categoryName);
                // The caller reads both extras from this result, which finish right after
                // delivers.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        // Light themes take their status bar colour from resources and also colour the navigation
        // bar. Dark themes pass a hex string and leave the navigation bar alone. Only indices 0 to
        // 3 match a case.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_select_category_new1);
                    StatusBarHelper.setStatusBarColor(this, R.color.new1Background);
                    break;
                case 1:
                    setContentView(R.layout.activity_select_category_new2);
                    StatusBarHelper.setStatusBarColor(this, R.color.new2Background);
                    break;
                case 2:
                    setContentView(R.layout.activity_select_category_new3);
                    StatusBarHelper.setStatusBarColor(this, R.color.new3Background);
                    break;
                case 3:
                    setContentView(R.layout.activity_select_category_new4);
                    StatusBarHelper.setStatusBarColor(this, R.color.new4Background);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.newNavigationBar);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_select_category_theme1);
                    StatusBarHelper.setStatusBarColor(this, "#262626");
                    break;
                case 1:
                    setContentView(R.layout.activity_select_category_theme2);
                    StatusBarHelper.setStatusBarColor(this, "#373737");
                    break;
                case 2:
                    setContentView(R.layout.activity_select_category_theme3);
                    StatusBarHelper.setStatusBarColor(this, "#2d2d2d");
                    break;
                case 3:
                    setContentView(R.layout.activity_select_category_theme4);
                    StatusBarHelper.setStatusBarColor(this, "#262626");
                    break;
            }
        }
        // Runs after setContentView so that rootView can be found in the chosen layout.
        ViewUtil.fitSystemWindows(findViewById(R.id.rootView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme();
        setupRecyclerView();
        setAdapterListener();
    }

    public void btnClick(View view) {
        if (!clickHelper.isAllowed())
            return;

        if (view.getId() == R.id.newFolder) {
            Intent intent = new Intent(this, AddCategoryActivity.class);
            // Request code 1 is the one onActivityResult checks before reloading the list.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.left_to_center, 0);

        } else if (view.getId() == R.id.back) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();

        } else if (view.getId() == R.id.noneContainer) {
            Intent result = new Intent();
            // Id 0 marks no category, and no categoryName extra is sent with it.
            result.putExtra("categoryId", 0);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return with code 1, from AddCategoryActivity, reloads; a cancelled add
        // leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                categoryAdapter.setCategories(categoryDatabase.getCategories());
                // A full refresh, because the whole category list is replaced rather than one row.
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }
}
