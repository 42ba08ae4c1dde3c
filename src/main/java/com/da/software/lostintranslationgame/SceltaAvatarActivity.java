/*
 * Shows a full-screen, keep-awake list of avatar pictures and loads the player's nickname and
 * level for the avatar choice. The names and drawables go together to ImageListAdapter. Item taps
 * and the OK button go to separate listener objects that are given this activity. Most state is
 * static, so it outlives the instance and is reachable through the class: the chosen avatar starts
 * at -1, and the database, dialog helper and context are set again on each onCreate.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;

public class SceltaAvatarActivity extends AppCompatActivity {

    String[] smileNames = {
            "smile1", "smile2", "smile3", "smile4", "smile5", "smile6", "smile7", "smile8",
            "smile9", "smile10", "smile11", "smile12", "smile13", "smile14",
            "smile15", "smile16", "smile17", "smile18", "smile19", "smile20", "smile21",
            "smile22", "smile23", "smile24", "smile25", "smile26", "smile27", "smile28",
            "smile29", "smile30", "smile31"};

    /**
     * Same length and order as smileNames (31 entries each), since both arrays are handed to the
     * adapter together; the last three entries use level drawables.
     */
    Integer[] smileIcons = {
            R.drawable.smile1, R.drawable.smile2, R.drawable.smile3, R.drawable.smile4, R.drawable.smile5, R.drawable.smile6,
            R.drawable.smile7, R.drawable.smile8, R.drawable.smile9, R.drawable.smile10, R.drawable.smile11, R.drawable.smile12,
            R.drawable.smile13, R.drawable.smile14, R.drawable.smile15, R.drawable.smile16, R.drawable.smile17, R.drawable.smile18,
            R.drawable.smile19, R.drawable.smile20, R.drawable.smile21, R.drawable.smile22, R.drawable.smile23, R.drawable.smile24,
            R.drawable.smile25, R.drawable.smile26, R.drawable.smile27, R.drawable.smile28, R.drawable.level15, R.drawable.level17, R.drawable.level18
    };

    ListView avatarList;

    static int selectedAvatar = -1;
    static int level;
    static String nickname = "";
    public static  LitgDatabaseHelper database;
    static AlertDialogHelper dialogHelper;
    static boolean showToasts;
    static Context context;

    /**
     * Back is ignored, so pressing it leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    /**
     * Shows a long toast anchored at the top-left, but only when flag is true and msg is
     * non-empty. A non-negative xpos is pulled left by five pixels per character to roughly centre
     * the text on it, e.g. xpos 200 with "HELLO" gives 175; a negative xpos is used unchanged.
     */
    static void showToast(String msg, Context context, int xpos, int ypos, boolean flag) {
        if (msg.length() > 0 && flag) {
            // shift the toast left by an estimate of the text width
            int xoffset = xpos - (msg.length() * 5);
            if (xpos >= 0) xpos = xoffset;
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, xpos, ypos);
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent calling = getIntent();
        // Null when the caller sent no nickname; the settings fallback below covers that case.
        nickname=calling.getStringExtra("SNickname");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);  }

            setContentView(R.layout.activity_scelta_avatar);

        context = this;
        dialogHelper = new AlertDialogHelper(context);

        TextView message = (TextView) findViewById(R.id.attesa);
        message.setVisibility(View.INVISIBLE);

        // If construction throws, the error is only printed and setup carries on.
        try {database = new LitgDatabaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            database.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            // Falls back to stored settings when no nickname arrived or level is still 0; since
            // level is static, once loaded it stays set for later visits. A non-null settings[0]
            // replaces even a passed nickname and is upper-cased, and settings[1] is parsed as the
            // level; any failure leaves the current values as they were.
            if (nickname==null || level==0) {
                String[] settings = database.loadSettings();
                if (settings[0] != null) nickname = settings[0].toUpperCase();
                if (settings[1] != null) level = Integer.parseInt(settings[1]);
            }
        } catch (Exception ex) {
        }

        Button bOK = (Button) findViewById(R.id.bOK);
        bOK.setOnClickListener(new AvatarSelectClickListener(SceltaAvatarActivity.this));

        ImageListAdapter adapter = new ImageListAdapter(this, smileNames, smileIcons, false);
        avatarList = (ListView) findViewById(R.id.list);
        avatarList.setAdapter(adapter);

        avatarList.setOnItemClickListener(new AvatarItemClickListener(SceltaAvatarActivity.this));
    }
}
