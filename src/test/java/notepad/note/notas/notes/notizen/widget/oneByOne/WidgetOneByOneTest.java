/*
 * One Robolectric test follows a note deletion through to two home-screen widgets. The
 * "widgetNoteId" prefs map each widget id, as a string, to the id of the note it shows. An update
 * broadcast draws both widgets from these prefs. The note shown by w1 is then deleted from
 * MainActivity through a long press and a confirm in DeleteNoteActivity. After that, w1 must lose
 * its mapping and show its empty view, while w2 keeps "Other".
 */
package notepad.note.notas.notes.notizen.widget.oneByOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetOneByOneTest {

    @Test
    public void deletingTheShownNoteRedrawsItsWidgetEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must register a receiver for WidgetOneByOne's refresh action, or the
        // redraws checked below could not happen.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(WidgetOneByOne.ACTION_REFRESH_WIDGET_ONE_BY_ONE)));
        NoteRepository notes = new NoteRepository(app);
        int shown = notes.insertNote("Shown", "body", 0, 0, false);
        int other = notes.insertNote("Other", "", 0, 0, false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each call binds a new widget id to the provider with this layout. Each gives a separate
        // instance with its own note mapping.
        int w1 = widgets.createWidget(WidgetOneByOne.class, R.layout.widget_one_by_one);
        int w2 = widgets.createWidget(WidgetOneByOne.class, R.layout.widget_one_by_one);
        SharedPreferences prefs = app.getSharedPreferences("widgetNoteId", Application.MODE_PRIVATE);
        // commit() writes the mapping synchronously, so it exists before the update broadcast
        // reads it.
        prefs.edit().putInt("" + w1, shown).putInt("" + w2, other).commit();
        // setClass sends the update only to WidgetOneByOne, and the id array asks it to draw both
        // widgets. The idle that follows runs the receiver.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetOneByOne.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{w1, w2}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shown", ((TextView) widgets.getViewFor(w1).findViewById(R.id.widgetTitle)).getText().toString());

        // MainActivity: long press on the card of "Shown" (newest first, so row 1), then "delete".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Laying the list out at a fixed size binds its rows, so the view holder at position 1
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The long press must start DeleteNoteActivity for a result, with the id of "Shown".
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(shown, started.getIntExtra("noteId", 0));
        // No result is passed back to MainActivity, so the checks below expect the prefs and
        // widgets to change from the confirm in DeleteNoteActivity alone.
        DeleteNoteActivity delete = Robolectric.buildActivity(DeleteNoteActivity.class, started).setup().get();
        delete.findViewById(R.id.deleteTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only w1's entry is removed. w2 still points at "Other".
        assertFalse(prefs.contains("" + w1));
        assertEquals(other, prefs.getInt("" + w2, 0));
        View v1 = widgets.getViewFor(w1);
        // w1 is redrawn with its empty view shown and its title hidden, not with stale text.
        assertEquals(View.VISIBLE, v1.findViewById(R.id.widgetEmpty).getVisibility());
        assertEquals(View.GONE, v1.findViewById(R.id.widgetTitle).getVisibility());
        assertEquals("Other", ((TextView) widgets.getViewFor(w2).findViewById(R.id.widgetTitle)).getText().toString());
    }
}
