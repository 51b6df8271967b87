/*
 * Tests run DriveUploadWorker and the backup path against a local DriveServer started for each
 * test, whose root URL sits in the "drive.rootUrl" system property while the test runs. The worker
 * is run either directly through doWork with hand-built parameters, or through WorkManager swapped
 * for an instance that runs work synchronously. What ends up on the server is read back with the
 * Google Drive client. Signing in reuses the helpers of GoogleDriveActivityTest.
 */
package notepad.note.notas.notes.notizen.setting.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import database.DatabaseHelper;
import database.NoteRepository;
import driveserver.DriveServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drive.DriveSync;
import util.DatabaseExporter;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadWorkerTest {
    /**
     * Google Drive's MIME type for folders.
     */
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServer server;

    @Before
    public void startServer() throws Exception {
        server = new DriveServer(0);
        server.start();
        System.setProperty("drive.rootUrl", server.rootUrl());
        // Every test starts with one stored note, "Kept".
        new NoteRepository(app).insertNote("Kept", "text", 0, 0, false);
    }

    @After
    public void stopServer() {
        // The property is cleared so it does not carry into other test classes in the same JVM.
        System.clearProperty("drive.rootUrl");
        server.stop();
    }

    /**
     * Robolectric creates no manifest provider and WorkManager stays a static singleton, so each test
     * gets a fresh one that runs work at once on the calling thread, as work-testing's helper does.
     */
    static void startWorkManager(Context context) {
        // Both executors run each task inline, so enqueued work runs to completion on the
        // enqueueing thread before enqueue returns.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the instance that WorkManager.getInstance returns for the rest of
        // the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    static List<WorkInfo> uploads(Context context) throws Exception {
        // Idling first lets anything posted to the main looper during enqueue run before the
        // query.
        shadowOf(Looper.getMainLooper()).idle();
        // WorkManager tags each request with its worker's class name by default, so this lists
        // every DriveUploadWorker request.
        return WorkManager.getInstance(context).getWorkInfosByTag(DriveUploadWorker.class.getName()).get();
    }

    private Result run(String filePath) {
        // A null path gives input with no "file_path" key at all.
        Data input = filePath == null ? Data.EMPTY : new Data.Builder().putString("file_path", filePath).build();
        // Calls doWork directly and synchronously with a random work id, no tags and run attempt
        // 0, without going through WorkManager.
        return new DriveUploadWorker(app, new WorkerParameters(UUID.randomUUID(), input, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();
    }

    /** What the server holds, oldest first, read through the real Drive client. */
    private List<File> driveFiles() throws Exception {
        // A null request initializer sends requests with no credentials.
        Drive drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), null)
                .setRootUrl(server.rootUrl()).setApplicationName("test").build();
        // Trashed files are excluded and the list is sorted by creation time, so the folder made
        // by the first upload is at index 0.
        return drive.files().list().setQ("trashed = false").setOrderBy("createdTime").execute().getFiles();
    }

    @Test
    public void backupExportsDatabaseAndQueuesUploadThatFailsWithoutAccount() throws Exception {
        startWorkManager(app);
        new DriveSync(app).backup();
        WorkInfo upload = uploads(app).get(0);
        // The file path is read from the queued work's stored input in WorkManager's own database.
        String filePath = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(upload.getId().toString()).input.getString("file_path");
        // The exported file must match the live database file byte for byte.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).toPath()),
                Files.readAllBytes(Paths.get(filePath)));
        // With no signed-in account the upload ends FAILED and the server holds no files.
        assertEquals(WorkInfo.State.FAILED, upload.getState());
        assertTrue(driveFiles().isEmpty());
    }

    @Test
    public void uploadsIntoBlackNoteAndKeepsFive() throws Exception {
        // Signs in with the drive.file scope before the worker runs.
        GoogleDriveActivityTest.signIn(GoogleDriveActivityTest.request(true));
        String filePath = DatabaseExporter.exportDatabase(app);
        assertEquals(Result.success(), run(filePath));
        // Index 1 is the first backup, since the folder is at index 0.
        String first = driveFiles().get(1).getId();
        // Five more uploads make six in all; only five remain, and the first is the one missing.
        for (int i = 0; i < 5; i++) assertEquals(Result.success(), run(filePath));
        List<File> files = driveFiles();
        File folder = files.get(0);
        assertEquals("BlackNote", folder.getName());
        assertEquals(FOLDER, folder.getMimeType());
        List<File> backups = files.subList(1, files.size());
        assertEquals(5, backups.size());
        for (File backup : backups) {
            // The name holds an 8-digit date and a 6-digit time.
            assertTrue(backup.getName(), backup.getName().matches("BlackNoteDB_\\d{8}_\\d{6}\\.db"));
            // Each backup's only parent is the folder.
            assertEquals(List.of(folder.getId()), backup.getParents());
        }
        assertFalse(backups.stream().map(File::getId).collect(Collectors.toList()).contains(first));
    }

    @Test
    public void failsWithoutFilePathOrFile() throws Exception {
        GoogleDriveActivityTest.signIn(GoogleDriveActivityTest.request(true));
        assertEquals(Result.failure(), run(null));
        assertEquals(Result.failure(), run(new java.io.File(app.getCacheDir(), "missing.db").getPath()));
        // The folder may exist after these runs, but no backup file does.
        assertTrue(driveFiles().stream().allMatch(file -> file.getMimeType().equals(FOLDER)));
    }
}
