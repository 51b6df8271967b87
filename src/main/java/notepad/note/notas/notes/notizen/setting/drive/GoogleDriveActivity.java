/*
 * Settings screen for connecting Google Drive, showing whether the signed-in account holds the
 * DRIVE_FILE scope. onResume refreshes the status text. btnClick starts an interactive or silent
 * sign-in, signs out, closes the screen, or opens the hide-message dialog. onActivityResult
 * handles the interactive sign-in under request code 1. After a successful sign-in that includes
 * the scope, it starts a DriveSync backup unless the notes store is empty or holds only the note
 * with id 1.
 */
package notepad.note.notas.notes.notizen.setting.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import drive.DriveSync;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

public class GoogleDriveActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, which the activity lifecycle runs before onResume first calls
     * updateSignInStatus.
     */
    private MyTextView statusText;
    private ClickGuard clickGuard;

    /**
     * There are three states: no account, an account whose getGrantedScopes() lacks DRIVE_FILE, and one whose getGrantedScopes()
     * has it. btnClick and onActivityResult repeat the same scope check.
     */
    private void updateSignInStatus() {

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            if (account.getGrantedScopes().contains(new Scope(DriveScopes.DRIVE_FILE))) {

                String text = getString(R.string.connected_setting_information_logged_in_successfully);
                statusText.setText(text);

            } else {

                String text = getString(R.string.connected_setting_information_exporting_is_not_possible);
                statusText.setText(text);
            }

        } else {

            String text = getString(R.string.connected_please_log_in);
            statusText.setText(text);
        }
    }

    /**
     * Interactive sign-in that asks for the email and the DRIVE_FILE scope. Request code 1 must
     * match the check in onActivityResult, which is where the outcome is handled.
     */
    private void requestSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_FILE)).build();

        startActivityForResult(GoogleSignIn.getClient(this, signInOptions).getSignInIntent(), 1);
    }

    /**
     * Uses the same options as requestSignIn but shows no sign-in screen. The listener is bound to
     * this activity and, whether or not the sign-in succeeds, shows a toast and refreshes
     * statusText.
     */
    private void silentSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_FILE)).build();

        GoogleSignIn.getClient(this, signInOptions).silentSignIn().addOnCompleteListener(this, task -> {
            Toast.makeText(this, getString(task.isSuccessful() ? R.string.success : R.string.error_setting_information_couldnt_log_in), Toast.LENGTH_SHORT).show();
            updateSignInStatus();
        });
    }


    /**
     * clickGuard.isAllowed() is called only after a view id matches, so taps on any other view
     * never reach the guard.
     */
    public void btnClick(View view) {
        // Google Connect Button
        if (view.getId() == R.id.btn_connect_drive) {
            if (clickGuard.isAllowed()) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

                // An account that already has DRIVE_FILE gets a silent sign-in. An account without
                // the scope, or no account at all, goes through the interactive flow to request
                // it.
                if (account != null) {
                    if (account.getGrantedScopes().contains(new Scope(DriveScopes.DRIVE_FILE))) {
                        silentSignIn();
                    } else {
                        requestSignIn();
                    }
                } else {
                    requestSignIn();
                }
            }
        }

        // btn disconnect
        else if (view.getId() == R.id.btn_remove) {
            if (clickGuard.isAllowed()) {
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);

                // With no account, the disconnect button does nothing. The status text is not
                // changed here and only updates on the next onResume.
                if (signInAccount != null) {
                    DriveSync driveSync = new DriveSync(this);
                    driveSync.signOut(driveSync.getClient(signInAccount));
                }
            }
        }
        // BACK BUTTON
        else if (view.getId() == R.id.btn_back) {
            if (clickGuard.isAllowed()) {
                finish();
            }
        }
        // open the dialog to hide the Drive message
        else if (view.getId() == R.id.btn_google_message) {
            if (clickGuard.isAllowed()) {
                startActivity(new Intent(this, DialogHideDriveMessageActivity.class));
                // Opens the dialog with scale_up, paired with the scale_down the dialog plays when
                // it closes.
                overridePendingTransition(R.anim.scale_up, 0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, which comes from requestSignIn, is handled. Any other result
        // reaches only the super call.
        if (requestCode == 1) {
            GoogleSignInResult result = GoogleSignIn.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // The account is re-read from GoogleSignIn after success and checked for
                // DRIVE_FILE. A sign-in that succeeds without that scope only shows a toast and
                // starts no backup.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

                if (account != null) {
                    if (!account.getGrantedScopes().contains(new Scope(DriveScopes.DRIVE_FILE))) {
                        String permissionError = getString(R.string.connected_setting_information_exporting_is_not_possible);
                        Toast.makeText(this, permissionError, Toast.LENGTH_SHORT).show();

                    }

                    // All good, export
                    else {
                        String yourLoggedInMessage = getString(R.string.logged_in_successfully);
                        Toast.makeText(this, yourLoggedInMessage, Toast.LENGTH_SHORT).show();

                        // Export unless the DB is empty or holds only the note with id 1
                        NoteRepository noteRepository = new NoteRepository(this);
                        int noteCount = noteRepository.getNoteCount();
                        // && binds tighter than ||, so getNotes().get(0) is reached only when the
                        // count is exactly 1, and with 0 notes the list is never indexed. For
                        // example, a single note with id 1 skips the backup, while a single note
                        // with id 7 runs it.
                        if (!(noteCount == 0 || noteCount == 1 && noteRepository.getNotes().get(0).getId() == 1)) {
                            DriveSync driveSync = new DriveSync(this);
                            driveSync.backup();
                        }
                    }
                }

            } else {
                String errorMsg = getString(R.string.error_setting_information_couldnt_log_in);
                // The failed result's status is appended to the message so it shows in the toast.
                Toast.makeText(this, errorMsg + ": " + result.getStatus(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light theme sets both the status and navigation bar colors, while the dark theme
        // sets only the status bar.
        if (ThemeConfig.isLightTheme) {
            setContentView(R.layout.activity_google_drive_material);
            StatusBarHelper.setStatusBarColor(this, R.color.customwhite_ripple);
            StatusBarHelper.setNavigationBarColor(this, R.color.customgrey_ripple);
        } else {
            setContentView(R.layout.activity_google_drive_legacy);
            StatusBarHelper.setStatusBarColor(this, "#242424");
        }

        ViewUtil.fitSystemWindows(findViewById(R.id.layout_content));

        clickGuard = new ClickGuard();
        statusText = findViewById(R.id.text_connection_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSignInStatus();
    }
}
