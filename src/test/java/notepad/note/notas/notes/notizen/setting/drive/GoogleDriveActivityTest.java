/*
 * Robolectric tests cover GoogleDriveActivity: the connection status, connecting through the
 * sign-in screen, disconnecting, and the dialog that hides the Drive message. Sign-in is done by
 * building the sign-in screen from a GoogleSignInClient sign-in intent, with or without the
 * drive.file scope; that screen's result code and intent can then be handed to the connect
 * request. The status text is read after a pause and resume so the screen refreshes it. Uploads go
 * to a local DriveServer through the "drive.rootUrl" property, and WorkManager is replaced via
 * DriveUploadWorkerTest so they finish synchronously.
 */
package notepad.note.notas.notes.notizen.setting.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.LocalSignInActivity;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;

import database.NoteRepository;
import driveserver.DriveServer;

import java.time.Duration;

import notepad.note.notas.notes.notizen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so status() can cycle the same screen through pause and resume.
     */
    private ActivityController<GoogleDriveActivity> controller;
    private DriveServer server;

    /** Any upload the screen starts goes to the stand-in server. */
    @Before
    public void startServer() throws Exception {
        server = new DriveServer(0);
        server.start();
        System.setProperty("drive.rootUrl", server.rootUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("drive.rootUrl");
        server.stop();
    }

    /** The sign-in screen's request, as GoogleSignInClient makes it, with or without drive.file. */
    static Intent request(boolean drive) {
        // The default sign-in options plus email; the drive flag adds the drive.file scope, which
        // the status tells apart.
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
        if (drive) options.requestScopes(new Scope(DriveScopes.DRIVE_FILE));
        return GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), options.build()).getSignInIntent();
    }

    static Activity signIn(Intent request) {
        // setup() runs the sign-in screen through its lifecycle; the account it signs in with is
        // what the Drive screen then sees.
        return Robolectric.buildActivity(LocalSignInActivity.class, request).setup().get();
    }

    private GoogleDriveActivity open() {
        controller = Robolectric.buildActivity(GoogleDriveActivity.class, new Intent(app, GoogleDriveActivity.class)).setup();
        return controller.get();
    }

    private String status() {
        // Pausing and resuming makes the screen recompute the status from the current account.
        controller.pause().resume();
        return ((TextView) controller.get().findViewById(R.id.text_connection_status)).getText().toString();
    }

    private IntentForResult connect(GoogleDriveActivity drive) {
        drive.findViewById(R.id.btn_connect_drive).performClick();
        // Idling lets the sign-in start, posted by the click, take place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(drive).getNextStartedActivityForResult();
        assertEquals(LocalSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Signs in with the given request and hands the sign-in screen's result to the connect request. */
    private void answer(GoogleDriveActivity drive, IntentForResult started, Intent request) {
        // request may differ from started.intent, so a test can sign in without the scope yet
        // deliver the result to the connect request.
        Activity signIn = signIn(request);
        shadowOf(drive).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusFollowsAccountAndDriveScope() {
        open();
        // No account gives "please log in", an account without drive.file gives "exporting is not
        // possible", and one with it gives "logged in successfully".
        assertEquals(app.getString(R.string.connected_please_log_in), status());
        signIn(request(false));
        assertEquals(app.getString(R.string.connected_setting_information_exporting_is_not_possible), status());
        signIn(request(true));
        assertEquals(app.getString(R.string.connected_setting_information_logged_in_successfully), status());
    }

    @Test
    public void connectWithDriveScopeLogsInAndBacksUp() throws Exception {
        DriveUploadWorkerTest.startWorkManager(app);
        NoteRepository notes = new NoteRepository(app);
        // one note left, but not the one with id 1
        notes.moveToTrash(notes.insertNote("First", "", 0, 0, false));
        notes.insertNote("Second", "", 0, 0, false);
        GoogleDriveActivity drive = open();
        IntentForResult started = connect(drive);
        answer(drive, started, started.intent);
        assertEquals(app.getString(R.string.logged_in_successfully), ShadowToast.getTextOfLatestToast());
        // The upload has already SUCCEEDED because startWorkManager runs work inline.
        assertEquals(WorkInfo.State.SUCCEEDED, DriveUploadWorkerTest.uploads(app).get(0).getState());
    }

    @Test
    public void signInWithoutScopeFailedOrWithLoneNoteStartsNoBackup() throws Exception {
        DriveUploadWorkerTest.startWorkManager(app);
        GoogleDriveActivity drive = open();
        IntentForResult started = connect(drive);
        // A cancelled result with no data gives a "Couldn't log in" toast carrying the status
        // text.
        shadowOf(drive).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Couldn't log in: Status{statusCode=12501}", ShadowToast.getTextOfLatestToast());
        // Signing in without drive.file gives the "exporting is not possible" toast.
        answer(drive, started, request(false));
        assertEquals(app.getString(R.string.connected_setting_information_exporting_is_not_possible), ShadowToast.getTextOfLatestToast());
        // an empty database, then the lone note with id 1
        answer(drive, started, started.intent);
        assertEquals(app.getString(R.string.logged_in_successfully), ShadowToast.getTextOfLatestToast());
        new NoteRepository(app).insertNote("Only", "", 0, 0, false);
        // The toasts are reset so the assertion below only passes if this second sign-in shows the
        // toast again.
        ShadowToast.reset();
        answer(drive, started, started.intent);
        assertEquals(app.getString(R.string.logged_in_successfully), ShadowToast.getTextOfLatestToast());
        // Neither the empty database nor the lone note queued an upload.
        assertTrue(DriveUploadWorkerTest.uploads(app).isEmpty());
    }

    @Test
    public void disconnectSignsOutAndStatusShowsItOnResume() {
        signIn(request(true));
        GoogleDriveActivity drive = open();
        // btn_remove signs out at once, before the status is refreshed.
        drive.findViewById(R.id.btn_remove).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(app.getString(R.string.connected_please_log_in), status());
    }

    @Test
    public void hideMessageDialogStoresTheChoice() {
        GoogleDriveActivity drive = open();
        SharedPreferences setting = app.getSharedPreferences("SETTING", 0);
        // The dialog is run once for each button.
        for (int button : new int[]{R.id.button_positive, R.id.button_negative}) {
            drive.findViewById(R.id.btn_google_message).performClick();
            Intent started = shadowOf(drive).getNextStartedActivity();
            DialogHideDriveMessageActivity dialog = Robolectric.buildActivity(DialogHideDriveMessageActivity.class, started).setup().get();
            dialog.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean hide = button == R.id.button_positive;
            // The default is the opposite of the expected value, so the assertion fails if the key
            // was never written.
            assertEquals(hide, setting.getBoolean("HIDE_GOOGLE_DRIVE_MESSAGE", !hide));
            assertTrue(dialog.isFinishing());
            // 400 ms pass before the next loop's click on the message button, so that click is
            // spaced from this one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }
}
