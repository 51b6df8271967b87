/*
 * Background WorkManager job that uploads a local database file to the user's Google Drive. doWork
 * builds a Drive client for the last signed-in account and finds or creates a "BlackNote" folder.
 * It then reads the path from the "file_path" input key, prunes old backups, re-exports the
 * database and uploads the file under a timestamped name. Every problem it checks for, from no
 * account to a missing file or any exception, ends in Result.failure(), which marks the work as
 * failed rather than retried. Only a finished upload returns success.
 */
package notepad.note.notas.notes.notizen.setting.drive;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import util.DatabaseExporter;

public class DriveUploadWorker extends Worker {

    public DriveUploadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        Drive driveService = createDriveService(context);

        // No Drive service means no account was found. This returns the same failure() result as the
        // other early exits and the catch block.
        if (driveService == null) {
            return ListenableWorker.Result.failure();
        }

        try {
            // Runs before the path checks below, so the folder is found or created even when the
            // worker then fails on its input.
            String backupFolderId = getOrCreateFolder(driveService, "BlackNote");
            String filePath = getInputData().getString("file_path");

            if (filePath == null) {
                return ListenableWorker.Result.failure();
            }

            java.io.File localDbFile = new java.io.File(filePath);

            if (!localDbFile.exists()) {
                return ListenableWorker.Result.failure();
            }

            // The yyyyMMdd_HHmmss pattern uses the device locale, and the result sits between
            // "BlackNoteDB_" and ".db" in the uploaded name.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());

            String fileName = "BlackNoteDB_" + timestamp + ".db";

            FileContent mediaContent = new FileContent("application/octet-stream", localDbFile);

            trimOldBackups(driveService, backupFolderId, 5);

            File fileMeta = new File();
            fileMeta.setName(fileName);
            fileMeta.setMimeType("application/octet-stream");
            fileMeta.setParents(Collections.singletonList(backupFolderId));

            // The export runs after mediaContent was built around localDbFile and just before the
            // create request executes.
            DatabaseExporter.exportDatabase(context);
            driveService.files().create(fileMeta, mediaContent).setFields("id, name").execute();

            return ListenableWorker.Result.success();

        } catch (Exception e) {
            e.printStackTrace();
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Lists the folder's non-trashed files oldest first by createdTime. When there are keepCount
     * or more, it deletes at most one of them, the oldest. With 5 existing backups and keepCount
     * 5, one is deleted, leaving 4, and the upload brings the folder back to 5. With 7 existing,
     * one is deleted and the upload brings the folder back to 7. Any exception is printed and
     * swallowed, so a failed trim never stops the upload.
     */
    private void trimOldBackups(Drive driveService, String folderId, int keepCount) {
        try {
            String query = "'" + folderId + "' in parents and trashed = false";
            FileList result = driveService.files().list()
                    .setQ(query)
                    .setSpaces("drive")
                    .setFields("files(id, name, createdTime)")
                    .setOrderBy("createdTime asc")
                    .execute();

            if (result.getFiles().size() >= keepCount) {
                String oldestFileId = result.getFiles().get(0).getId();
                driveService.files().delete(oldestFileId).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first listed non-trashed folder named folderName. When none matches,
     * it creates one with no parents set, which puts it at the Drive root. If several match, the
     * first one listed is used.
     */
    private String getOrCreateFolder(Drive driveService, String folderName) throws IOException {

        String folderType = "mimeType = 'application/vnd.google-apps.folder'";
        String query = folderType + " and name = '" + folderName + "' and trashed = false";

        FileList currentDirectory = driveService.files().list().setQ(query).setSpaces("drive").setFields("files(id, name)").execute();

        if (!currentDirectory.getFiles().isEmpty()) {
            return currentDirectory.getFiles().get(0).getId();
        }

        else {
            File fileMeta = new File();
            fileMeta.setName(folderName);
            fileMeta.setMimeType("application/vnd.google-apps.folder");

            File folder = driveService.files().create(fileMeta).setFields("id").execute();
            return folder.getId();
        }
    }

    /**
     * Returns null when GoogleSignIn has no last signed-in account, and doWork treats that as
     * failure. Otherwise the credential is limited to the DRIVE_FILE scope. The root URL comes
     * from the "drive.rootUrl" system property and falls back to Drive.DEFAULT_ROOT_URL when the
     * property is unset.
     */
    public Drive createDriveService(Context context) {

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account == null) return null;

        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());

        return new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).setApplicationName("BlackNote").build();
    }
}
