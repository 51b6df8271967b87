/*
 * Live search over notes: each change to the search field queries NoteRepository and refreshes a
 * list of results. The results show as a two-column grid or a single column, depending on the main
 * screen's layout setting. Tapping a result opens the note or checklist, going through a password
 * screen first when the result carries a non-empty password. onResume repeats the search, so the
 * results are rebuilt from the database each time the screen comes back.
 */
package notepad.note.notas.notes.notizen.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.checklist.ChecklistActivity;
import notepad.note.notas.notes.notizen.checklist.ConfirmPasswordChecklistActivity;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.password.ConfirmPasswordActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class SearchActivity extends BaseActivity {
    private MyEditTextView searchEditText;
    private NoteRepository database;
    private SearchResultAdapter searchAdapter;
    private LinearLayout resultsContainer;
    /**
     * Holds the last text searched; performSearch overwrites it on each run.
     */
    private String query;
    private ClickGuard clickHelper;

    private void initViews() {
        clickHelper = new ClickGuard();
        searchEditText = findViewById(R.id.searchEditText);
        resultsContainer = findViewById(R.id.resultsContainer);
        searchAdapter = new SearchResultAdapter();
        database = new NoteRepository(this);
        RecyclerView resultsList = findViewById(R.id.recyclerView);
        // Follows MainActivity's static layoutType: 0 gives a grid of two columns, and any other
        // value gives a plain list.
        if (MainActivity.layoutType == 0) {
            resultsList.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            resultsList.setLayoutManager(new LinearLayoutManager(this));
        }
        resultsList.setAdapter(searchAdapter);
        // Focus lands in the search field so typing can begin right away.
        searchEditText.requestFocus();
    }

    private void addTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a new search, including the field being cleared in code.
                performSearch();
            }
        });
    }

    private void performSearch() {
        query = searchEditText.getText().toString();
        // An empty field clears the adapter and hides the results. INVISIBLE keeps the container's
        // space in the layout.
        if (query.equals("")) {
            searchAdapter.clearItems();
            searchAdapter.notifyDataSetChanged();
            resultsContainer.setVisibility(View.INVISIBLE);
        } else {
            resultsContainer.setVisibility(View.VISIBLE);
            // The query is passed along with the matches, so the adapter receives the same text
            // that was searched.
            searchAdapter.setResults(database.searchNotes(query), query);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void initSearch() {
        addTextWatcher();
        setResultClickListener();
    }

    private void setResultClickListener() {
        searchAdapter.setOnResultClickListener(new SearchResultAdapter.OnResultClickListener() {
            @Override
            public void onResultClick(int noteId, String password, boolean isChecklist) {
                // Taps refused by clickHelper open nothing.
                if (!clickHelper.isAllowed())
                    return;
                if (!isChecklist) {
                    Intent intent;
                    // An empty password string opens NoteActivity directly. Any other value routes
                    // through ConfirmPasswordActivity with the same extras.
                    if (password.equals("")) {
                        intent = new Intent(SearchActivity.this, NoteActivity.class);
                    } else {
                        intent = new Intent(SearchActivity.this, ConfirmPasswordActivity.class);
                    }
                    intent.putExtra("noteId", noteId);
                    // Only plain notes get the current search text; checklists receive just
                    // noteId.
                    intent.putExtra("search", searchEditText.getText().toString());
                    startActivity(intent);
                } else {
                    Intent intent;
                    if (password.equals("")) {
                        intent = new Intent(SearchActivity.this, ChecklistActivity.class);
                    } else {
                        intent = new Intent(SearchActivity.this, ConfirmPasswordChecklistActivity.class);
                    }
                    intent.putExtra("noteId", noteId);
                    startActivity(intent);
                }
                // Applied after either startActivity, so both kinds of result open with the
                // left_to_center animation.
                overridePendingTransition(R.anim.left_to_center, 0);
            }
        });
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_search_new1);
                    StatusBarHelper.setStatusBarColor(this, "#f1f1f1");
                    break;
                case 1:
                    setContentView(R.layout.activity_search_new2);
                    StatusBarHelper.setStatusBarColor(this, "#f1f1f1");
                    break;
                case 2:
                    setContentView(R.layout.activity_search_new3);
                    StatusBarHelper.setStatusBarColor(this, "#ebebeb");
                    break;
                case 3:
                    setContentView(R.layout.activity_search_new4);
                    StatusBarHelper.setStatusBarColor(this, "#eeeeee");
                    break;
            }
            // Light themes switch the status bar icons to their dark form so they stay visible on
            // the light colours above. The call replaces any other system UI flags on the decor
            // view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_search_theme1);
                    StatusBarHelper.setStatusBarColor(this, "#131313");
                    break;
                case 1:
                    setContentView(R.layout.activity_search_theme2);
                    StatusBarHelper.setStatusBarColor(this, "#2b2a2a");
                    break;
                case 2:
                    setContentView(R.layout.activity_search_theme3);
                    StatusBarHelper.setStatusBarColor(this, "#242424");
                    break;
                case 3:
                    setContentView(R.layout.activity_search_theme4);
                    StatusBarHelper.setStatusBarColor(this, "#1c1c1c");
                    break;
            }
        }
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.resultsContainer) {
            // Clearing the text fires afterTextChanged, which runs performSearch with an empty
            // query and hides resultsContainer.
            searchEditText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        initViews();
        initSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this also covers the first run; with the field still empty
        // it just clears and hides the results.
        performSearch();
    }
}
