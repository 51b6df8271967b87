/*
 * Robolectric tests drive the note-lock flow across real activities. Each test stores a note
 * through NoteRepository, builds the screens with a "noteId" extra, feeds in keystrokes and
 * clicks, and drains the main looper so posted work runs. A screen opened for a result is captured
 * by asked, which keeps the pending request in a field, and answer later hands that child's result
 * code and intent back to the caller, so each answer must follow the asked for the same request.
 * Outcomes are checked against the stored password, toast text, button labels and the next
 * activity the confirm screen starts.
 */
package notepad.note.notas.notes.notizen.note.password;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import java.time.Duration;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.checklist.ConfirmPasswordChecklistActivity;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = new NoteRepository(app);

    /**
     * Inserts a note titled "Secret" with empty content and zero numeric fields, stores the
     * password on it, and returns the new id that the screens receive as "noteId".
     */
    private int lockedNote(String password) {
        int id = notes.insertNote("Secret", "", 0, 0, false);
        notes.setPassword(id, password);
        return id;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist before the
     * test touches them.
     */
    private Activity screen(Class<? extends Activity> c, int noteId) {
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("noteId", noteId)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses the etvPassword field of the confirm and register screens; the checklist confirm screen
     * has a different field and goes through the three-argument overload.
     */
    private static void type(Activity a, String chars) {
        type(a, R.id.etvPassword, chars);
    }

    private static void type(Activity a, int field, String chars) {
        // Appends one character at a time instead of setting the whole string, so anything
        // listening on the field sees each length in turn; "1234" gives four changes, and a check
        // made at the fourth character runs on the last one.
        for (char c : chars.toCharArray()) ((EditText) a.findViewById(field)).append(String.valueOf(c));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advancing the main looper clock by 400 ms runs work the click posted with a delay and
        // spaces this tap from the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The screen MainActivity opens on a tap on its first card. */
    private static Activity tapFirstCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Under Robolectric the list has no window to size it, so it is measured and laid out by
        // hand; without this no rows are bound and findViewHolderForAdapterPosition(0) returns
        // null.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The card starts ConfirmPasswordActivity with a plain start rather than for a result, and
        // that same intent is used to build the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup().get();
    }

    /**
     * Last captured start-for-result; asked sets it and answer reads it, so answer always pairs
     * with the most recent asked.
     */
    private IntentForResult request;

    private Activity asked(Activity caller, Class<? extends Activity> screen) {
        // Takes the caller's next start-for-result, checks that it targets the expected class, and
        // builds that screen from the same intent so it gets the same extras.
        request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, request.intent).setup().get();
    }

    private void answer(Activity caller, Activity screen) {
        // Delivers the child's setResult code and data to the caller's onActivityResult, matched
        // by the original request intent.
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static int opened(Activity confirm) {
        // Fails unless the confirm screen went on to NoteActivity; returns that intent's "noteId",
        // or 0 when the extra is absent.
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("noteId", 0);
    }

    @Test
    public void lockAfterMatchingConfirmationAndUnlock() {
        int id = notes.insertNote("Secret", "", 0, 0, false);
        Activity note = screen(NoteActivity.class, id);
        // On a note with no password the lock button asks for RegisterPasswordActivity.
        tap(note, R.id.btnLock);
        Activity register = asked(note, RegisterPasswordActivity.class);
        type(register, "1234");
        // The first accept does not store anything; it switches the title to the confirmation
        // prompt.
        tap(register, R.id.btnAccept);
        assertEquals(app.getString(R.string.confirm_password), text(register, R.id.titleTxt));
        type(register, "4321");
        tap(register, R.id.btnAccept);
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation ("4321" after "1234") shows the incorrect toast and leaves the
        // password empty, which is how an unlocked note is stored.
        assertEquals("", notes.getNote(id).getPassword());
        ((EditText) register.findViewById(R.id.etvPassword)).setText("1234");
        tap(register, R.id.btnAccept);
        // The matching confirmation stores the password as soon as accept is tapped, before the
        // result reaches the note screen.
        assertEquals("1234", notes.getNote(id).getPassword());
        answer(note, register);
        // The button label changes only after the register screen's result is delivered to the
        // note screen.
        assertEquals(app.getString(R.string.note_screen_unlock), text(note, R.id.btnLock));

        tap(note, R.id.btnLock);
        // On a locked note the same button asks for RemovePasswordActivity instead.
        Activity remove = asked(note, RemovePasswordActivity.class);
        // btnObj removes the password without any typing on this screen.
        tap(remove, R.id.btnObj);
        answer(note, remove);
        assertEquals("", notes.getNote(id).getPassword());
        assertEquals(app.getString(R.string.note_screen_lock), text(note, R.id.btnLock));
    }

    @Test
    public void lockedNoteOpensWithTheRightPasswordOnly() {
        int id = lockedNote("1234");
        Activity confirm = tapFirstCard();
        // Four wrong characters clear the field, show the incorrect toast and start no screen.
        type(confirm, "1111");
        assertEquals("", text(confirm, R.id.etvPassword));
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // The right four characters open the note with no accept tap.
        type(confirm, "1234");
        assertEquals(id, opened(confirm));
    }

    @Test
    public void fingerprintOpensTheLockedNote() {
        // Fingerprint hardware and one enrolled print are set before the confirm screen is
        // created, so the screen finds fingerprint available and shows "On".
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        int id = lockedNote("1234");
        Activity confirm = tapFirstCard();
        assertEquals("On", text(confirm, R.id.txtFinger));
        // A failed scan starts nothing; only the successful one below opens the note.
        fingerprints.authenticationFails();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        fingerprints.authenticationSucceeds();
        assertEquals(id, opened(confirm));
    }

    @Test
    public void passwordsAreCheckedAtFourCharacters() {
        int id = lockedNote("12");
        Activity confirm = screen(ConfirmPasswordActivity.class, id);
        // With "12" stored, typing "2" then "1" triggers no check: no toast, and the field keeps
        // "21".
        type(confirm, "2");
        type(confirm, "1");
        assertNull(ShadowToast.getLatestToast());
        assertEquals("21", text(confirm, R.id.etvPassword));
        // A fresh screen is needed because the old field still holds "21"; typing exactly "12"
        // opens the note, so an exact match is accepted below four characters while a mismatch is
        // reported only at four.
        confirm = screen(ConfirmPasswordActivity.class, id);
        type(confirm, "12");
        assertEquals(id, opened(confirm));

        id = notes.insertNote("Long", "", 0, 0, false);
        Activity register = screen(RegisterPasswordActivity.class, id);
        type(register, "98765");
        // A five-character password is registered by typing it twice, with an accept tap after
        // each entry.
        tap(register, R.id.btnAccept);
        type(register, "98765");
        tap(register, R.id.btnAccept);
        confirm = screen(ConfirmPasswordActivity.class, id);
        type(confirm, "98765");
        assertEquals(id, opened(confirm));

        // A longer stored password is typed past the fourth character, on both screens.
        id = lockedNote("123456");
        confirm = screen(ConfirmPasswordActivity.class, id);
        type(confirm, "123456");
        assertEquals(id, opened(confirm));
        // The checklist confirm screen reads passwordInput; only the started intent's "noteId" is
        // checked here, not its target class.
        confirm = screen(ConfirmPasswordChecklistActivity.class, id);
        type(confirm, R.id.passwordInput, "123456");
        assertEquals(id, shadowOf(confirm).getNextStartedActivity().getIntExtra("noteId", 0));
    }

    @Test
    public void passwordScreensWithoutTheirNoteCloseQuietly() {
        int id = lockedNote("1234");
        // After deletion the id points to no note, and the confirm screen finishes on its own.
        notes.deleteNote(id);
        assertTrue(screen(ConfirmPasswordActivity.class, id).isFinishing());
        // With no "noteId" extra at all, both the confirm and the register screen finish during
        // setup.
        assertTrue(Robolectric.buildActivity(ConfirmPasswordActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RegisterPasswordActivity.class).setup().get().isFinishing());
    }
}
