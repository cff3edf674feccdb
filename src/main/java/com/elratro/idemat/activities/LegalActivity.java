/*
 * Shows the legal notice under its title and closes itself when Done is pressed, returning to the
 * screen that opened it.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;

public class LegalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the title and Done lookups below find their views.
        setContentView(R.layout.activity_legal);

        ((TextView) findViewById(R.id.title)).setText(R.string.page_about_legal_title);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
