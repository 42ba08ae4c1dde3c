/*
 * Lets the player pick a source and a target language from two sets of four radio buttons and save
 * the pair, and can show a tutorial prompt. onCreate makes the window full-screen and wires each
 * radio button to its own listener. It also wires the save button to a listener that receives all
 * eight buttons. showHelpDialog builds an orange-styled yes/no dialog whose two buttons get the
 * nickname and level taken from the launching Intent. Errors in either method are printed and
 * swallowed, so a failure leaves the screen partly set up.
 */
package com.da.software.lostintranslationgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class SceltaLingua extends AppCompatActivity {


    public static LitgDatabaseHelper database;

    /**
     * Applies margins only when the view's layout params support them and otherwise does nothing;
     * requestLayout makes the new margins take effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    void showHelpDialog() {
        String nickname;
        int livello;
        Intent calling = getIntent();
        nickname = calling.getStringExtra("SNickname");
        // Level comes from the "Livello" extra and is 0 when absent; both values are passed on to
        // the two button listeners.
        livello = calling.getIntExtra("Livello", 0);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Tutorial:");
            builder.setMessage(getString(R.string.Alert_Help));
            builder.setCancelable(true);
            builder.setIcon(R.drawable.questionmark);
            builder.setNegativeButton("NO", new SceltaLinguaMenuClickListener(SceltaLingua.this, nickname, livello));
            builder.setPositiveButton(getString(R.string.Alert_Yes),
                    new SceltaLinguaHelpClickListener(SceltaLingua.this, nickname, livello));

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Both buttons are shifted right by 20 px, or by 80 px on displays taller than 900 px.
            int offset=20;
            if (height>900) offset=80;
            AlertDialog dialog = builder.create();
            // Below API 23 the dialog window is given the system-alert type.
            if (Build.VERSION.SDK_INT < 23) {dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  }
            // Styling happens after show() because an AlertDialog's message view and buttons are
            // only created once it is shown; before that these lookups return null.
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(ContextCompat.getColor(this,android.R.color.holo_orange_dark));

            // The title, divider and panels are framework-internal views found by resource name;
            // the divider and panels are null-checked because a given theme may not have them.
            TextView alertTitle = ((TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null)));
            alertTitle.setTextColor(getResources().getColor(R.color.white));
            alertTitle.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
            View titleDivider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null)
                titleDivider.setBackgroundColor(Color.RED);

            View buttonPanel = dialog.findViewById(getResources().getIdentifier("buttonPanel", "id", "android"));
            if (buttonPanel != null) {
                buttonPanel.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
            }
            View topPanel = dialog.findViewById(getResources().getIdentifier("topPanel", "id", "android"));
            if (topPanel != null) {
                topPanel.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
            }

            Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setGravity(Gravity.CENTER);
            if (pbutton!= null) {
                pbutton.setTextColor(Color.GREEN);
                pbutton.setBackgroundColor(ContextCompat.getColor(this,R.color.orangelight));
                setViewMargins(pbutton, offset, 0, 0, 0);
            }

            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setGravity(Gravity.CENTER);
            if (nbutton!= null) {
                nbutton.setTextColor(Color.RED);
                nbutton.setBackgroundColor(ContextCompat.getColor(this,R.color.brown));
                setViewMargins(nbutton, offset, 0, 0, 0);
            }
            // Only displays under 900 px tall get the dialog resized to 80% of the width by 40% of
            // the height, e.g. 480x800 gives 384x320; exactly 900 keeps the 20 px offset and gets
            // no resize.
            if (height<900) {
                Window window = dialog.getWindow();
                window.setLayout(((int) (0.8 * Double.valueOf(width))), ((int) (0.4 * Double.valueOf(height))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView, since window features cannot be requested once
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getSupportActionBar().hide();
            // Below API 16 full screen is set through the window flag, otherwise through the decor
            // view's system UI flag.
            if (Build.VERSION.SDK_INT < 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            setContentView(R.layout.activity_scelta_lingua);


            final RadioButton aItaliano = (RadioButton) findViewById(R.id.fi);
            final RadioButton aInglese = (RadioButton) findViewById(R.id.fe);
            final RadioButton aSpagnolo = (RadioButton) findViewById(R.id.fs);
            final RadioButton aFrancese = (RadioButton) findViewById(R.id.ff);
            final RadioButton daItaliano = (RadioButton) findViewById(R.id.ti);
            final RadioButton daInglese = (RadioButton) findViewById(R.id.te);
            final RadioButton daSpagnolo = (RadioButton) findViewById(R.id.ts);
            final RadioButton daFrancese = (RadioButton) findViewById(R.id.tf);

            // Each listener gets this activity, the other three buttons of its own group and the
            // same-language button of the other group. That counterpart is the third argument,
            // except for aFrancese and daFrancese, where it is fourth. The listener class also
            // varies between buttons, so check each constructor's parameter order before editing
            // these lines.
            aItaliano.setOnClickListener(new LanguageRadioResetListener2(SceltaLingua.this,
                    aInglese, aSpagnolo, daItaliano, aFrancese));
            aInglese.setOnClickListener(new RadioResetListener(SceltaLingua.this,
                    aItaliano, aSpagnolo, daInglese, aFrancese));
            aSpagnolo.setOnClickListener(new ClearRadioListener(SceltaLingua.this,
                    aInglese, aItaliano, daSpagnolo, aFrancese));
            aFrancese.setOnClickListener(new RadioResetListener(SceltaLingua.this,
                    aInglese, aItaliano, aSpagnolo, daFrancese));
            daItaliano.setOnClickListener(new RadioGroupResetListener(SceltaLingua.this,
                    daInglese, daSpagnolo, aItaliano, daFrancese));
            daInglese.setOnClickListener(new LanguageRadioResetListener(SceltaLingua.this,
                    daItaliano, daSpagnolo, aInglese, daFrancese));
            daSpagnolo.setOnClickListener(new LanguageRadioResetListener(SceltaLingua.this,
                    daInglese, daItaliano, aSpagnolo, daFrancese));
            daFrancese.setOnClickListener(new RadioClearListener(SceltaLingua.this,
                    daInglese, daItaliano, daSpagnolo, aFrancese));

            Button saveButton = (Button) findViewById(R.id.button17);
            // The save listener receives the "da" group first, then the "a" group, each in
            // Italian, English, Spanish, French order.
            saveButton.setOnClickListener(new SaveLanguageClickListener(SceltaLingua.this,
                    daItaliano, daInglese, daSpagnolo, daFrancese,
                    aItaliano, aInglese, aSpagnolo, aFrancese));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
