/*
 * Downloads a replacement dictionary database from a URL into the app's databases folder as
 * litgdb_new.db, then merges it into the shared MenuActivity.database. onPreExecute takes a
 * partial wake lock and shows the dialog. doInBackground streams the bytes and reports
 * percentages, returning null on success or an error message. onPostExecute releases the lock,
 * dismisses the dialog, and on success calls migrateDatabase. Migration attaches the file, swaps
 * the Dizionario rows inside a transaction, deletes the file, stores the new version locally and
 * on the server, and shows an alert.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

public class DbDownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock wakeLock;
    public ProgressDialog progressDialog;
    /**
     * Overwritten by the constructor; written to Impostazioni and sent to the server once
     * migration succeeds.
     */
    private String dbVersion = "1";
    private Activity activity;

    /**
     * The base context serves strings, toasts and paths, while the activity itself is handed to
     * ServerRequestTask.
     */
    public DbDownloadTask(Activity activity, ProgressDialog progressDialog, String dbVersion) {
        this.context = activity.getBaseContext();
        this.progressDialog = progressDialog;
        this.dbVersion = dbVersion;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first URL argument is used.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-null result makes onPostExecute show it in a toast and skip migration.
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            context.getPackageManager();
            String pathDB = "/data/data/" + context.getPackageName() + "/databases/";
            if (Build.VERSION.SDK_INT >= 4.2) {
                pathDB = context.getApplicationInfo().dataDir + "/databases/";
            }
            // This name must match the file migrateDatabase looks for and attaches.
            String pathTempDB = pathDB + "litgdb_new.db";
            // Opening the stream truncates any file left by an earlier download.
            output = new FileOutputStream(pathTempDB);

            // download the file
            input = connection.getInputStream();

            byte data[] = new byte[4096];
            // Kept as long so that total * 100 cannot overflow int on large files.
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow cancelling
                if (isCancelled()) {
                    input.close();
                    // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task,
                    // so a partial file is not migrated from here.
                    break;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or a write error, becomes a message for the
            // toast.
            return e.toString();
        } finally {
            // Closing the output stream flushes the file before migration reads it; close errors
            // are ignored.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Null signals success to onPostExecute.
        return null;
    }

    /**
     * Runs on the UI thread from onPostExecute; when no downloaded file exists it changes nothing.
     */
    void migrateDatabase() {
        try {
            Cursor cursor = MenuActivity.database.query("SELECT DB_version FROM Impostazioni ");
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                if (count > 0) {
                    String sVersion = cursor.getString(0);
                    if (StringUtils.isNumeric(sVersion))
                        Integer.parseInt(sVersion);
                }
            }
            cursor.close();
            String pathDB = "/data/data/" + context.getPackageName() + "/databases/";
            if (Build.VERSION.SDK_INT >= 4.2) {
                pathDB = context.getApplicationInfo().dataDir + "/databases/";
            }
            pathDB += "litgdb_new.db";
            File db_path = new File(pathDB);
            boolean exists = db_path.exists();
            if (exists) {
                String attachDbNew = "ATTACH DATABASE ? AS litgdb_new";
                // The path is bound as a parameter, so the new file becomes the schema litgdb_new.
                MenuActivity.database.executeSql(attachDbNew, pathDB);
                int righe = 0;
                cursor = MenuActivity.database.query("SELECT * FROM Dizionario ");
                if (cursor.moveToFirst())
                    cursor.getCount();
                cursor.close();
                cursor = MenuActivity.database.query("SELECT * FROM Dizionario_new ");
                if (cursor.moveToFirst())
                    righe = cursor.getCount();
                cursor.close();
                // An empty new table leaves the current dictionary untouched.
                if (righe == 0)
                    return;
                // the old dictionary goes only together with the new one coming in
                MenuActivity.database.executeSql("BEGIN");
                // Rows are deleted rather than the table dropped, so the existing schema is kept.
                String SQL_DROP = "DELETE FROM Dizionario";
                MenuActivity.database.executeSql(SQL_DROP);

                // Fails when the column already exists; the error is ignored so older and newer
                // databases both reach the copy step.
                try {
                    String SQL_ADD_SPA = "ALTER TABLE Dizionario ADD Spa varchar(255)";
                    MenuActivity.database.executeSql(SQL_ADD_SPA);
                } catch (Exception i) {
                }
                try {
                    String SQL_ADD_FR = "ALTER TABLE Dizionario ADD Fra varchar(255)";
                    MenuActivity.database.executeSql(SQL_ADD_FR);
                } catch (Exception ie) {
                }

                // SELECT * relies on both tables having the same columns in the same order, which
                // the added Spa and Fra columns provide.
                String SQL_DIZIONARIO_UPDATE = "INSERT INTO Dizionario SELECT * FROM litgdb_new.Dizionario_new";
                MenuActivity.database.executeSql(SQL_DIZIONARIO_UPDATE);
                // For example, with 1200 rows in Dizionario_new, any other count in Dizionario
                // rolls back and restores the old rows.
                if (MenuActivity.database.countRows("Dizionario") != righe) {
                    MenuActivity.database.executeSql("ROLLBACK");
                    return;
                }
                MenuActivity.database.executeSql("COMMIT");
                String SQL_DIZIONARIO_NEW = "DROP TABLE Dizionario_new";
                MenuActivity.database.executeSql(SQL_DIZIONARIO_NEW);
                String SQL_DIZIONARIO_NEW_DETACH = "DETACH DATABASE litgdb_new";
                MenuActivity.database.executeSql(SQL_DIZIONARIO_NEW_DETACH);
                // The shared database is closed so the downloaded file is no longer in use before
                // it is deleted.
                MenuActivity.database.close();
                db_path = new File(pathDB);
                exists = db_path.exists();
                if (exists)
                    db_path.delete();
                try {
                    // Reopened so later code can keep using MenuActivity.database.
                    MenuActivity.database.openDatabase();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                // The version is stored only after the copy has committed.
                String SQL_IMPOSTAZIONI_UPD = "Update Impostazioni SET DB_version=?";
                MenuActivity.database.executeSql(SQL_IMPOSTAZIONI_UPD, dbVersion);
                String impostazioni[] = MenuActivity.database.queryStringPair("Select nickname,livello FROM Impostazioni ");
                String sNickname = "";
                if (impostazioni[0] != null)
                    sNickname = impostazioni[0].toUpperCase();

                ServerRequestTask requestTask = new ServerRequestTask(activity);
                // Appends the nickname to the server's user list for this version, keeping only
                // the first 200 characters of the existing list.
                String SQLlitgupdate = "UPDATE `litg_updatedb` set user = CONCAT(SUBSTRING(user,1,200) , ',', ?) WHERE versione = ?";
                try {
                    requestTask.sendQuery(SQLlitgupdate, sNickname, dbVersion);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (progressDialog != null) {
                    progressDialog.hide();
                }
                String sUpdated = context.getString(R.string.Updated_Dizionario);
                MenuActivity.notifier.showAlert("Updated:", sUpdated + dbVersion + ".0", R.drawable.questionmark, false, null);
            }
        } catch (Exception e) {
            // Migration errors are only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Pairs with the acquire in onPreExecute.
        wakeLock.release();

        progressDialog.dismiss();
        if (result != null) {
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
            migrateDatabase();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // The first progress update switches the dialog from spinning to a 0 to 100 bar.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The class name serves as the wake lock tag.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
