package drive;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;

import notepad.note.notas.notes.notizen.setting.drive.DriveUploadWorker;

import util.DatabaseExporter;

/**
 * Drive backup: the sign-in client for the drive.file scope, and the upload of a copy of the
 * database, which DriveUploadWorker does in the background.
 */
public class DriveSync {

    private final Context context;

    public DriveSync(Context context) {
        this.context = context;
    }

    /**
     * A client with the same options GoogleDriveActivity signs in with. The app keeps one signed-in
     * account, so the client acts for that account.
     */
    public GoogleSignInClient getClient(GoogleSignInAccount account) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }

    public void signOut(GoogleSignInClient client) {
        client.signOut();
    }

    /**
     * Exports the database and queues its upload with the copy's path as "file_path". Nothing is
     * queued when there is no database to export.
     */
    public void backup() {
        String filePath = DatabaseExporter.exportDatabase(context);
        if (filePath == null) {
            return;
        }

        Data inputData = new Data.Builder()
                .putString("file_path", filePath)
                .build();
        OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(DriveUploadWorker.class)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(context).enqueue(uploadRequest);
    }
}
