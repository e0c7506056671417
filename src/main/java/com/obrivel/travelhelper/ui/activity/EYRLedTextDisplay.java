package com.obrivel.travelhelper.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

/**
 * Emergency "text help": shows a help message in very large letters scrolling across the screen,
 * like an LED sign, so people nearby can read it. The user can type another message; the screen
 * stays on while it is shown. Opened from the emergency screen without extras.
 */
public class EYRLedTextDisplay extends BaseActivity implements View.OnClickListener {

    private static final String DEFAULT_MESSAGE = "HELP! PLEASE HELP ME";

    private TextView ledText;
    private EditText ledTextInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_led_text_display);

        ledText = (TextView) findViewById(R.id.led_text);
        ledTextInput = (EditText) findViewById(R.id.led_text_input);
        Button showButton = (Button) findViewById(R.id.led_text_show);
        showButton.setOnClickListener(this);

        // Marquee scrolling runs only while the view is selected and kept on one line.
        ledText.setSingleLine(true);
        ledText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ledText.setMarqueeRepeatLimit(-1);
        ledText.setHorizontallyScrolling(true);
        showMessage(DEFAULT_MESSAGE);
    }

    private void showMessage(String message) {
        ledText.setText(message);
        ledText.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.led_text_show) {
            String message = ledTextInput.getText().toString().trim();
            showMessage(message.isEmpty() ? DEFAULT_MESSAGE : message.toUpperCase());
        }
    }
}
