/*
 * Builds its screen in code from one centered 20sp TextView holding the activity title, with no
 * layout resource.
 */
package com.talbebex.jz;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows only its title (the manifest's label).
 */
public class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // The title is read here, so a subclass must call setTitle before super.onCreate, as
        // ShowSome does.
        title.setText(getTitle());
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
