/*
 * Manages a single prepackaged SQLite database file that ships in the app assets, copying it into
 * the app's databases directory when it is absent and then opening it read-write for raw SQL
 * queries. Construction runs initDatabase, which probes for the file by trying to open it. If that
 * fails, it lets SQLiteOpenHelper create the file before overwriting it with the asset copy.
 * Callers must then call openDatabase, which fills the database field that every query and update
 * method reads, and calls made before that fail on a null field. Each method that needs the file's
 * path recomputes it and keeps it in the static databasePath.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LitgDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed by loadSettings to showToast; setting it false suppresses the error toasts shown
     * there.
     */
    static boolean showToasts = true;

    /**
     * Filled in by databaseExists, copyDatabaseFromAssets and openDatabase before use; because it
     * is static, every instance shares it.
     */
    private static String databasePath = "";
    private static String databaseName = "litgdb.db";

    /**
     * Read-write connection opened by openDatabase, separate from the ones SQLiteOpenHelper
     * manages itself; it stays null until openDatabase succeeds.
     */
    private SQLiteDatabase database;
    private final Context context;

    public LitgDatabaseHelper(Context context) throws IOException, PackageManager.NameNotFoundException {

        // Version 1 with empty onCreate and onUpgrade, so the schema comes only from the asset
        // file.
        super(context, databaseName, null, 1);
        this.context = context;
        this.initDatabase();
        databaseExists();

    }

    /**
     * Shows a long toast anchored at the top-left corner and shifted by the given offsets, only
     * when the flag is true; any exception while building or showing it is rethrown as an Error
     * with a fixed message.
     */
    static void showToast(String text, Context context, int offsetX, int offsetY, boolean showToasts) {
        try {
            if(showToasts) {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
                toast.show();
            }
        } catch (Exception e) {
            throw new Error("Errore query");
        }
    }

    /**
     * Reports whether the database file can be opened read-write. A missing or unreadable file
     * makes SQLiteDatabase.openDatabase throw SQLiteException, which is caught so db stays null
     * and false is returned. A null package name also gives false. As a side effect it sets
     * databasePath.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;
        boolean checkDB = false;

        try {
            PackageManager m = this.context.getPackageManager();
            String s = this.context.getPackageName();
            if (s == null)
                return false;

            databasePath = "/data/data/" + s + "/databases/";
            if (android.os.Build.VERSION.SDK_INT >= 4.2) {
                databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
            } else
                databasePath = "/data/data/" + this.context.getPackageName() + "/databases/";

            String myPath = databasePath + databaseName;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
        }

        // The connection is only a test, so it is closed before the result is reported.
        if (db != null) {
            db.close();
        }

        checkDB = db != null ? true : false;

        return checkDB;

    }

    /**
     * Reads the first two columns of the first row as ints; with no rows both slots stay null. Any
     * failure, including a query with fewer than two columns, becomes an Error.
     */
    public Integer[] queryIntPair(String sql) {
        try {
            Integer[] pair = new Integer[2];

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                pair[0] = cursor.getInt(0);
                pair[1] = cursor.getInt(1);
            }
            cursor.close();

            return pair;

        }
       catch (Exception e) {
           throw new Error("Errore query");
        }
    }

    /**
     * Returns the upper-cased nickname and the level from the impostazioni table, e.g. a row
     * ("mario", 3) gives {"MARIO", "3"}. queryStringPair returns null on failure, so a failed
     * query, an empty table and a null nickname all end in a null result here.
     */
    public String[] loadSettings() {


        String[] output = new String[2];


        try {
            output = this.queryStringPair("SELECT upper(nickname),livello FROM impostazioni ");
        } catch (Exception ex) {
            String errore = ex.getMessage();
            showToast(errore
                    , this.context, 20, 20, showToasts);
        }

        if (output != null && output[0] != null)
            return output;

        return null;
    }

    /**
     * Returns the first records columns of the first row as strings, with args bound to ?
     * placeholders. If no row matches, the slots stay null. If records is zero or negative, no
     * query runs and a 30-slot array of nulls comes back. The query must return at least records
     * columns, otherwise getString fails and an Error is thrown.
     */
    public String[] queryStrings(String sql, int records, String... args) {
        try {
            String[] output = new String[30];

            if (records> 0) {
                output = new String[records];
                Cursor cursor = database.rawQuery(sql, args);
                if (cursor.moveToFirst()) {

                    for (int colonna=0; colonna < records; colonna++) {
                        output[colonna] = cursor.getString(colonna);
                    }
                }
                cursor.close();
            }
            return output;

        } catch(Exception e) {
            throw new Error("Errore query");
        }
    }

    /**
     * Counts rows by splicing the table name into the SQL, since a table identifier cannot be
     * bound as a parameter. An empty name returns 0 without querying, and a null name throws
     * before the try is reached.
     */
    public int countRows(String tableName) {
        int risultato = 0;

        if (tableName.length()> 0) {
            try {
                String query = "SELECT Count(*) FROM " + tableName;
                Cursor cursor = this.database.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    risultato = cursor.getInt(0);
                }
                cursor.close();
            }
            catch(Exception e) {
                throw new Error("Error RecordCount: " + e.toString());
            }
        }
        return risultato;
    }

    /**
     * Streams the asset of the same name into the databases directory in 1 KB chunks, truncating
     * any existing file. It returns without copying when the package name is null, and it turns
     * any IO failure into an Error.
     */
    public void copyDatabaseFromAssets() throws IOException {

        try {
            InputStream in = this.context.getAssets().open(databaseName);


            PackageManager m = this.context.getPackageManager();
            String s = this.context.getPackageName();
            if (s == null)
                return;
            databasePath = "/data/data/" + s + "/databases/";
            if (android.os.Build.VERSION.SDK_INT >= 4.2) {
                databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
            } else
                databasePath = "/data/data/" + this.context.getPackageName() + "/databases/";

            String myPath = databasePath + databaseName;

            FileOutputStream out = new FileOutputStream(myPath);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();

        } catch (Exception e) {
            throw new Error("Errore query");

        }

    }

    /**
     * Left empty because the tables come from the copied asset rather than from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * Returns the raw cursor; the caller owns it and must close it.
     */
    public Cursor query(String sql, String... args) {
        return database.rawQuery(sql, args);
    }

    /**
     * When the probe fails, getReadableDatabase first makes SQLiteOpenHelper create an empty
     * database file, so the databases directory exists before copyDatabaseFromAssets overwrites
     * that file with the shipped one.
     */
    public void initDatabase() throws IOException, PackageManager.NameNotFoundException {

        boolean dbExist = this.databaseExists();
        PackageManager m = this.context.getPackageManager();
        String s = m.getPackageInfo(this.context.getPackageName(), 0).applicationInfo.dataDir;


        if (!dbExist) {
            this.getReadableDatabase();
            this.copyDatabaseFromAssets();
        }
    }

    /**
     * Closes the connection from openDatabase as well as any connection the base helper opened.
     */
    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();
    }

    /**
     * Copies the asset first when the file is missing, then opens it read-write into the database
     * field used by the query methods. Any failure, including a failed copy, becomes an Error.
     */
    public void openDatabase() throws java.sql.SQLException {

        try {
            PackageManager m = this.context.getPackageManager();
            String s = this.context.getPackageName();
            if (s == null)
                return;
            databasePath = "/data/data/" + s + "/databases/";
            if (android.os.Build.VERSION.SDK_INT >= 4.2) {
                databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
            } else
                databasePath = "/data/data/" + this.context.getPackageName() + "/databases/";
            String myPath = databasePath + databaseName;


            if (!new File(myPath).exists()) {
                this.copyDatabaseFromAssets();
            }

            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);


        } catch (Exception e) {
            throw new Error("Errore query");
        }

    }

    /**
     * Runs a statement that returns no rows, with args bound to placeholders, only while the
     * connection is open. Failures are printed and swallowed, so callers cannot tell whether the
     * update happened.
     */
    public void executeSql(String sql, Object... args) {
        try {
            if (database.isOpen()) {
                database.execSQL(sql, args);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Works like queryIntPair but with strings and bound arguments, and it returns null on any
     * failure instead of throwing; with no rows both slots stay null.
     */
    public String[] queryStringPair(String sql, String... args) {
        try {

            String[] pair = new String[2];

            Cursor cursor = database.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                pair[0] = cursor.getString(0);
                pair[1] = cursor.getString(1);
            }
            cursor.close();

            return pair;

        } catch(Exception e) {
            return null;
        }
    }

}
