/*
 * Inflates a layout holding a FrameLayout and, one second later, logs that frame's width; the
 * delay lets the first layout pass run, since a view reports width 0 before it has been laid out.
 */
package com.talbebex.jz;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class GameActivity extends AppCompatActivity {
    private FrameLayout fl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fenhong);

        fl = findViewById(R.id.fl);


        fl.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("aaaaa----", "" + fl.getWidth());
            }
        }, 1000);
    }

}
