/*
 * Displays the category help screen, sets its title from a string resource and closes when the
 * done view is tapped.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;

public class info_selectcategory extends AppCompatActivity {

    TextView done;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_selectcategory);

        done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The qualified this reaches the enclosing activity from inside the anonymous
                // listener.
                info_selectcategory.this.finish();
            }
        });

        title = findViewById(R.id.title);

        title.setText(R.string.page_about_categories_title);
    }
}
