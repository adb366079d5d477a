/*
 * Keeps the downloaded translation strings current, handling each request on the IntentService
 * worker thread. onHandleIntent reads the stored archive hash and asks the server whether it is
 * still valid; if not, or if no hash is stored, downloadTranslations fetches a zip into the files
 * directory, unzip extracts it, and each language folder's strings.xml is parsed into prefixed
 * Translation entries. Those entries replace the translation store through
 * SharedPreferencesManager, and the hash taken from the download response is saved afterwards.
 * Progress goes to the ResultReceiver passed in the intent extra "receiver".
 */
package group.flowbird.mpp.translation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.BkLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 *
 * Translation service check latest translations archive and replace old archives.
 *
 * Check stored translations archive hash. If hash is not valid, performs download new archive
 * using mobile service.
 * Downloaded archive is extracted into the application's files directory.
 */
public class TranslationService extends IntentService {

    /**
     * Result codes sent to the caller's ResultReceiver; a handled intent sends STATUS_RUNNING
     * first and normally ends with STATUS_FINISHED, with STATUS_ERROR possibly sent in between.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * Root URL read from resources in onCreate; the check and download paths are appended to it.
     */
    private String baseUrl;
    /**
     * Holds the X-Checksum header of the latest 200 download response; null when that header is
     * absent, in which case the stored hash is left as it was.
     */
    private String archiveHash;

    SharedPreferencesManager sharedPreferencesManager;

    public TranslationService() {
        this("TranslationService");
    }

    public TranslationService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseUrl = getString(R.string.translateUrl);
        // On API 26 and above a low-importance channel keyed by the class name is created and the
        // service is moved to the foreground with a download notification before any intent is
        // handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = TranslationService.class.getName();
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);

            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                    android.R.drawable.stat_sys_download))
                            .setTicker(getString(R.string.general_save_message))
                            .setContentTitle(getString(R.string.general_save_message))
                            .setAutoCancel(true)
                            .build();

            // Notification ID cannot be 0.
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BkLog.d(TranslationService.class.getSimpleName(),
                "onHandleIntent" + (intent == null ? " intent is null" : ""));
        // A null intent is only logged and no status is sent.
        if (intent != null) {
            // The caller must supply this receiver; it gets every status update.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            SharedPreferences prefs = null;
            boolean shouldDownload = true;

            prefs = getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE);
            String oldHash = null;


            // With no stored hash, or an empty one, the server check is skipped and shouldDownload
            // stays true, so a first run always attempts a download.
            if (null != prefs && prefs.contains("com.parkeon-mpp.androidapp.preferences_translations_hash")) {
                oldHash = prefs
                    .getString("com.parkeon-mpp.androidapp.preferences_translations_hash", "");
            }

            if (oldHash != null && !oldHash.isEmpty()) {
                try {
                    // A failed check (IOException) cancels the download for this run and the
                    // existing translations stay in place.
                    shouldDownload = isUpdateRequired(oldHash);
                } catch (IOException e) {
                    // exit
                    shouldDownload = false;
                    e.printStackTrace();
                }
            }

            if (shouldDownload) {
                ArrayList<Translation> translations = new ArrayList<Translation>();
                // download translations
                try {
                    translations = downloadTranslations();
                } catch (IOException e) {

                    // On failure the list stays empty, so nothing is saved; the receiver gets
                    // STATUS_ERROR here and then STATUS_FINISHED below.
                    BkLog.e(TranslationService.class.getSimpleName(),
                            "Unable to get new translations " + e.getMessage());

                    // notify ui problem was happened
                    receiver.send(STATUS_ERROR, Bundle.EMPTY);
                }

                // An empty result, from a failed or empty download, leaves both the stored
                // translations and the stored hash untouched.
                if (!translations.isEmpty()) {
                    // Initialising here lets getInstance succeed even if no other code has created
                    // the instance; the call does nothing when one exists.
                    SharedPreferencesManager.initializeInstance(this);
                    sharedPreferencesManager = SharedPreferencesManager.getInstance();
                    sharedPreferencesManager.saveTranslations(translations);
                    // if saving has no issues -> save new version (translations hash) INTO preferences
                    if (archiveHash != null) {
                        BkLog.d(TranslationService.class.getSimpleName(), "saveHash");
                        SharedPreferences.Editor edit = getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE).edit();
                        edit.putString("com.parkeon-mpp.androidapp.preferences_translations_hash",
                                       archiveHash);
                        edit.apply();
                    }
                }

                // notify ui process is finished and up to date
                receiver.send(STATUS_FINISHED, Bundle.EMPTY);
            } else {
                 // notify ui translation are up to date
                receiver.send(STATUS_FINISHED, Bundle.EMPTY);
            }
        } // end of (intent != null)
    }

    /**
     * Call update check end point with stored hash, returns valid status for hash and require
     * update accordingly.
     * @param hash stored translations hash
     * @return true if the stored hash is not valid and an update is needed
     */
    private boolean isUpdateRequired(String hash) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl)
                .append("/translate/checkupdate")
                .append("?hash=")
                .append(hash)
                .append("&type=android");
        String checkUrl = builder.toString();
        Log.d(TranslationService.class.getSimpleName(),  checkUrl);

        URL url = new URL(checkUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        boolean isValid = false;
        // Any status other than 200 leaves isValid false, so the method returns true and a
        // download follows; a 200 body without a boolean isValid field gives the same result.
        if (connection.getResponseCode() == 200) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(connection.getInputStream());
            JsonNode isValidJson = root.get("isValid");
            if (isValidJson != null && isValidJson.isBoolean()) {
                isValid = isValidJson.asBoolean();
            } else {
                isValid = false;
            }
        }

        BkLog.d(TranslationService.class.getSimpleName(),
                String.format("stored translation hash is %s", (isValid ? "valid" : "not valid")));

        return !isValid; // update process required
    }

    /**
     *
     * Downloads the translations archive and extracts it. Each extracted folder represents a
     * supported language; its strings.xml is parsed and the values are returned with the
     * language prefix added to their names.
     */
    private ArrayList<Translation> downloadTranslations() throws IOException {
        ArrayList<Translation> translations = new ArrayList<Translation>();
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl)
                .append("/translate/android");
        String archiveUrl = builder.toString();

        BkLog.d(TranslationService.class.getSimpleName(),
                "downloadTranslationArchive, " + archiveUrl);

        // the archive hash is read from the `X-Checksum` header

        InputStream input = null; // source
        FileOutputStream output = null; // output stream
        String fileNameValid = null;

        try {
            URL url = new URL(archiveUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The body is streamed to a file in the files directory in 4 KB chunks. Any exception
            // in this block, including the name check below, is caught further down and leaves
            // fileNameValid null, so an empty list is returned.
            if (connection.getResponseCode() == 200) {

                input = connection.getInputStream();

                String contentDisposition = connection.getHeaderField("Content-Disposition");
                String fileName = "whoosh_translations.zip";
                // The file name comes from Content-Disposition, e.g. "attachment; filename=t.zip"
                // yields t.zip; only the text between the first and second '=' is used, and
                // without that header the fixed default name applies.
                if (contentDisposition != null && contentDisposition.contains("=")) {
                    fileName = contentDisposition.split("=")[1];
                }

                // Kept in the field so onHandleIntent can save it once the translations are
                // written.
                archiveHash = connection.getHeaderField("X-Checksum");

                File archiveFile = new File(getFilesDir() + "/" + fileName);
                // Rejects a header name that would resolve outside the files directory, e.g.
                // ../x.zip, by throwing before any file is opened.
                if (!archiveFile.getCanonicalPath()
                        .startsWith(getFilesDir().getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid archive file name: " + fileName);
                }

                output = new FileOutputStream(archiveFile);

                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }
                output.flush();
                connection.disconnect();
                // Set only after the whole body is written; extraction below runs only when this
                // is non-null.
                fileNameValid = fileName; // point success update

                BkLog.d(TranslationService.class.getSimpleName(),
                        "downloadTranslationArchive, success");

            } else {
                // For non-200 responses the status message and body lines are logged, stopping at
                // the first empty line; errors while reading them are ignored and the method
                // continues with no archive.
                BufferedReader reader = null;
                try {
                    StringBuilder stringBuilder = new StringBuilder();

                    String responseMessage = connection.getResponseMessage();
                    if (!TextUtils.isEmpty(responseMessage)) {
                        stringBuilder.append(responseMessage);
                        stringBuilder.append("\n");
                    }

                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String readLine;
                    while (!TextUtils.isEmpty(readLine = reader.readLine())) {
                        stringBuilder.append(readLine);
                        stringBuilder.append("\n");
                    }

                    Log.e(TranslationService.class.getSimpleName(), stringBuilder.toString());
                } catch (Exception ignored) {
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether the copy succeeded or not, with close failures
            // ignored.
            if (output != null)
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            if (input != null)
                try {
                    input.close();
                } catch (IOException ignored) {
                }
        }

        // parse translations
        if (fileNameValid != null && !fileNameValid.isEmpty()) {
            File translationArchive = new File(getFilesDir() + "/" + fileNameValid);
            // file will be saved in this folder
            File destinationFolder = new File(getFilesDir() + "/extracted");
            // Unzip and parse failures are not caught here, so an IOException propagates to
            // onHandleIntent.
            unzip(translationArchive, destinationFolder);
            // Only subdirectories of extracted are treated as language folders; plain top-level
            // files are ignored, and a null listing skips parsing.
            String[] directories = destinationFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isDirectory();
                }
            });

            if (directories != null) {
                ArrayList<String> langFolders = new ArrayList<String>(Arrays.asList(directories));
                // The prefix is the folder name after its first '-', with remaining dashes
                // removed: values-fr gives "fr.", values-pt-rBR gives "ptrBR.", and a name without
                // '-' is used whole, e.g. values gives "values.".
                for (String langFolder : langFolders) {
                    // Translation file line format: en.help_title, fr.help_title e.g.
                    String langPrefix = langFolder.substring(langFolder.indexOf("-") + 1).replace("-", "") + ".";

                    File stringsFile = new File(getFilesDir() + "/extracted/" + langFolder + "/strings.xml");
                    FileInputStream fis = null;
                    ArrayList<Translation> temp = new ArrayList<>();
                    // A language folder without strings.xml adds nothing.
                    if (stringsFile.exists()) {
                        fis = new FileInputStream(stringsFile);
                        ResourcesParser parser = new ResourcesParser();
                        temp = (ArrayList<Translation>) parser.parse(fis);
                        BkLog.d(TranslationService.class.getSimpleName(),
                                String.format(Locale.US, "Parsed %d translations from %s",
                                        temp.size(), stringsFile.getPath()));
                    }
                    // Each parsed name gets the prefix, e.g. help_title in values-fr becomes
                    // fr.help_title, the form SharedPreferencesManager looks up.
                    for (Translation translation : temp) {
                        translation.setName(langPrefix + translation.getName());
                    }
                    translations.addAll(temp);
                }
            }

            // remove created files
            try {
                translationArchive.delete();
                destinationFolder.delete();
            } catch (SecurityException e) {
                BkLog.d(TranslationService.class.getSimpleName(),
                        "Unable to remove temporary files " + e.getMessage());
            }
        }

        return translations;
    }

    /**
     * Unzip an archive
     *
     * @param zipFile         archive
     * @param targetDirectory where to extract the data
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        BkLog.d(TranslationService.class.getSimpleName(),
                "unzip, file = " + zipFile + " targetDirectory = " + targetDirectory);

        ZipInputStream inputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry zipEntry;
            int count;
            byte[] bytes = new byte[4096];
            // The trailing separator makes the prefix test exact, so a sibling such as extracted2
            // does not pass as inside extracted.
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                File file = new File(targetDirectory, zipEntry.getName());
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath))
                    continue;
                // For a file entry its parent directory is created first; a directory entry only
                // creates itself. Failure to create throws FileNotFoundException and stops the
                // extraction.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

                if (zipEntry.isDirectory())
                    continue;
                // An existing file of the same name is overwritten; the entry's bytes are copied
                // until the zip stream reports the end of this entry with -1.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    while ((count = inputStream.read(bytes)) != -1)
                        outputStream.write(bytes, 0, count);
                } finally {
                    outputStream.close();
                }
            }
        } finally {
            // The zip stream is closed even when an entry fails.
            inputStream.close();
        }
    }
}
