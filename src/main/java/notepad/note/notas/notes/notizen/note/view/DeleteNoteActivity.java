/*
 * Confirms deleting a note. If the note is already in the trash it is deleted here for good;
 * otherwise the request is reported back to the caller. onCreate reads the note id and trash flag
 * from the intent and checks whether any one-by-one home-screen widget is showing this note. If
 * one is, confirming broadcasts a refresh to that widget provider before anything else happens.
 * Cancel, a tap on rootView and back all close with no result.
 */
package notepad.note.notas.notes.notizen.note.view;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import database.ChecklistDatabase;
import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.widget.oneByOne.WidgetOneByOne;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class DeleteNoteActivity extends BaseActivity {
    /**
     * True when the caller opened this screen for a note already in the trash; it decides between
     * deleting here and returning a result.
     */
    private boolean inTrash;
    private int noteId;
    /**
     * Set in onCreate when a stored widget mapping points at noteId.
     */
    private boolean widgetShowsNote = false;
    private ClickGuard clickHelper;

    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.top_to_under);
    }

    private void sendWidgetRefresh() {
        // setComponent makes the broadcast explicit, so only the WidgetOneByOne receiver gets it,
        // with the note id as an extra.
        Intent broadcastIntent = new Intent("notepad.note.notas.notes.notizen.widget.oneByOne.ACTION_REFRESH_WIDGET_ONE_BY_ONE");
        broadcastIntent.setComponent(new ComponentName(this, WidgetOneByOne.class));
        broadcastIntent.putExtra("noteId", noteId);
        sendBroadcast(broadcastIntent);
    }

    private void applyTheme() {
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_delete_note_new1);
                    break;
                case 1:
                    setContentView(R.layout.activity_delete_note_new2);
                    break;
                case 2:
                    setContentView(R.layout.activity_delete_note_new3);
                    break;
                case 3:
                    setContentView(R.layout.activity_delete_note_new4);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.newNavigationBar);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_delete_note_theme1);
                    break;
                case 1:
                    setContentView(R.layout.activity_delete_note_theme2);
                    break;
                case 2:
                    setContentView(R.layout.activity_delete_note_theme3);
                    break;
                case 3:
                    setContentView(R.layout.activity_delete_note_theme4);
                    break;
            }
        }
        // Every theme ends with a black status bar; only light themes set the navigation bar
        // colour.
        StatusBarHelper.setStatusBarColor(this, "#000000");
        ViewUtil.fitSystemWindows(findViewById(R.id.rootView));
    }

    public void btnClick(View view) {
        if (!clickHelper.isAllowed())
            return;

        if (view.getId() == R.id.deleteTextView) {
            // The refresh goes out before the note is removed or the result is returned.
            if (widgetShowsNote) {
                sendWidgetRefresh();
            }

            if (inTrash) {
                NoteRepository noteRepository = new NoteRepository(this);
                ChecklistDatabase checklistDatabase = new ChecklistDatabase(this);
                // A checklist also loses its items
                if (noteRepository.isChecklist(noteId)) {
                    checklistDatabase.deleteByNoteId(noteId);
                }
                // The checklist check above runs before deleteNote removes the note.
                noteRepository.deleteNote(noteId);
                closeScreen();
            } else {
                Intent callbackIntent = new Intent();
                // Outside the trash nothing is deleted here; the caller receives type delete and
                // is left to act on it.
                callbackIntent.putExtra("type", "delete");
                setResult(RESULT_OK, callbackIntent);
                closeScreen();
            }

        } else if (view.getId() == R.id.rootView) {
            closeScreen();
        } else if (view.getId() == R.id.cancel) {
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else so that btnClick can always use it.
        clickHelper = new ClickGuard();

        applyTheme();

        // Both fields stay at false and 0 when there is no intent.
        if (getIntent() != null) {
            inTrash = getIntent().getBooleanExtra("isNoteInTrash", false);
            noteId = getIntent().getIntExtra("noteId", 0);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        });

        // Checks whether any one-by-one widget shows this note
        ComponentName componentName = new ComponentName(this, WidgetOneByOne.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);

        // Maps each widget id, stored as a string key, to the note id that widget shows.
        SharedPreferences widgetNoteId = getSharedPreferences("widgetNoteId", MODE_PRIVATE);

        for (int id: widgetIds) {
            // A widget with no stored entry reads as 0, so it counts as showing the note when
            // noteId is also 0. For example, with widgets 5 and 9 and widget 9 mapped to note 12,
            // the flag is set for noteId 12.
            if (widgetNoteId.getInt(Integer.toString(id), 0) == noteId) {
                widgetShowsNote = true;
            }
        }
    }
}
