/*
 * Shows one local database table as a grid of text cells. onCreate inflates the layout and calls
 * populateTable, which opens the database into the shared static field, picks a query from the
 * "tipodb" extra, then adds a header row of column names and one row per result record.
 * onBackPressed reuses that same field to read the saved settings, passes the nickname and level
 * to the menu screen it starts, and finishes this activity.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.sql.SQLException;

public class LocalDBActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Shared static handle: populateTable assigns and opens it, and onBackPressed reads it, so
     * going back relies on populateTable having run first.
     */
    public static LitgDatabaseHelper database;

    public void populateTable() {
        try {
            LocalDBActivity.database = new LitgDatabaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            LocalDBActivity.database.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        String tipoDB = this.getIntent().getStringExtra("tipodb");
        String[] values = new String[11];
        String SQL_SELECT = "";
        // "partite" selects the matches table, keeping only the first five characters of each
        // result via substr; any other value shows the settings table.
        if(tipoDB.equals("partite")){
            SQL_SELECT = "Select nickname1,nickname2,datainizio,substr(risultato1,1,5),substr(risultato2,1,5),stato,round,compatta,id_partita FROM Partite";
        }else{
            SQL_SELECT = "Select user_default,id_annuncio,vinte,perse,pareggiate,livello,DB_Version,NP FROM Impostazioni";
        }
        Cursor cursor = LocalDBActivity.database.query(SQL_SELECT);
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        cellParams.setMargins(0, 0, 0, 0);

        // moveToFirst returns false on an empty result, so no header or rows are added and the
        // cursor is only closed.
        if (cursor.moveToFirst()) {
            int righe = cursor.getCount();
            int colonne = cursor.getColumnCount();
            TableLayout tl = (TableLayout) this.findViewById(R.id.table_main);
            // header row with the column names
            TableRow tableRow = new TableRow(this);
            tableRow.setPadding(0, 0, 2, 0);
            // Header cells use the column names from the cursor, so the header follows whichever
            // query was chosen, nine columns for matches and eight for settings.
            for (int col = 0; col < colonne; col++) {
                LinearLayout celllayout = new LinearLayout(this);
                celllayout.setBackgroundColor(0xFF0000FF);
                celllayout.setPadding(0, 0, 2, 0);
                TextView cell = new TextView(this);
                cell.setLayoutParams(cellParams);
                cell.setText(cursor.getColumnName(col));
                cell.setTextColor(0xFFFFFFFF);
                celllayout.addView(cell);
                tableRow.addView(celllayout);
            }
            tl.addView(tableRow);
            for (int riga = 0; riga < righe; riga++) {
                TableRow tableRow1 = new TableRow(this);
                tableRow1.setPadding(0, 0, 0, 0);
                for (int col = 0; col < colonne; col++) {
                    values[col] = cursor.getString(col);
                    LinearLayout celllayout = new LinearLayout(this);
                    celllayout.setBackgroundColor(0xFF0000FF);
                    celllayout.setPadding(0, 0, 2, 0);
                    TextView cell = new TextView(this);
                    cell.setLayoutParams(cellParams);
                    cell.setText(values[col]);

                    cell.setTextColor(0xFFFFFFFF);
                    cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    celllayout.addView(cell);
                    tableRow1.addView(celllayout);

                }
                tl.addView(tableRow1);
                // Advances only after the row is built, so getString reads the next record on the
                // next pass; the count taken from getCount bounds the loop.
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Entry 0 is treated as the nickname and entry 1 as the level; a null nickname becomes an
        // empty string and a null level becomes 1.
        String[] impostazioni = LocalDBActivity.database.loadSettings();
        String sNickname = "";
        if (impostazioni[0] != null)
            sNickname = impostazioni[0].toUpperCase();
        int level = 1;
        if (impostazioni[1] != null)
            level = Integer.parseInt(impostazioni[1]);
        Intent myIntent1 = new Intent(this, MenuActivity.class);
        myIntent1.putExtra("SNickname", sNickname);
        myIntent1.putExtra("Livello", level);
        this.startActivity(myIntent1);
        this.overridePendingTransition(0, 0);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_db);
        populateTable();
    }
}
