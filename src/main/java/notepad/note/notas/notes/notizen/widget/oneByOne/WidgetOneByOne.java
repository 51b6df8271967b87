package notepad.note.notas.notes.notizen.widget.oneByOne;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import database.NoteRepository;

import model.Note;

import notepad.note.notas.notes.notizen.R;

/**
 * A home-screen widget showing one note. The note of each widget is kept in the preferences
 * "widgetNoteId" (widget id as a string -> note id; missing or 0 = none). When a note is deleted,
 * DeleteNoteActivity sends ACTION_REFRESH_WIDGET_ONE_BY_ONE with its "noteId", and every widget
 * showing it forgets the note and shows the empty state.
 */
public class WidgetOneByOne extends AppWidgetProvider {
    public static final String ACTION_REFRESH_WIDGET_ONE_BY_ONE = "notepad.note.notas.notes.notizen.widget.oneByOne.ACTION_REFRESH_WIDGET_ONE_BY_ONE";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences widgetNoteId = context.getSharedPreferences("widgetNoteId", Context.MODE_PRIVATE);
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, widgetNoteId.getInt(Integer.toString(widgetId), 0));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (ACTION_REFRESH_WIDGET_ONE_BY_ONE.equals(intent.getAction())) {
            int noteId = intent.getIntExtra("noteId", 0);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetOneByOne.class));
            SharedPreferences widgetNoteId = context.getSharedPreferences("widgetNoteId", Context.MODE_PRIVATE);
            for (int widgetId : widgetIds) {
                String key = Integer.toString(widgetId);
                if (widgetNoteId.getInt(key, 0) == noteId) {
                    widgetNoteId.edit().remove(key).apply();
                    updateWidget(context, appWidgetManager, widgetId, 0);
                }
            }
        }
    }

    /**
     * Draws the note's title and text, or the empty state when there is no such note.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, int noteId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_one_by_one);
        Note note = noteId == 0 ? null : new NoteRepository(context).getNote(noteId);

        if (note == null) {
            views.setViewVisibility(R.id.widgetTitle, View.GONE);
            views.setViewVisibility(R.id.widgetText, View.GONE);
            views.setViewVisibility(R.id.widgetEmpty, View.VISIBLE);
        } else {
            views.setTextViewText(R.id.widgetTitle, note.getTitle());
            views.setTextViewText(R.id.widgetText, note.getContent());
            views.setViewVisibility(R.id.widgetTitle, View.VISIBLE);
            views.setViewVisibility(R.id.widgetText, View.VISIBLE);
            views.setViewVisibility(R.id.widgetEmpty, View.GONE);
        }
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
