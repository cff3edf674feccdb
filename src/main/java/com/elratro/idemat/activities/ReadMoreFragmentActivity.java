/*
 * Shows a read-more screen: it sets the header title to "Read more", closes the activity from the
 * back button and hides the info button.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;

public class ReadMoreFragmentActivity extends AppCompatActivity {


    TextView title;
    ImageView backBtn;
    ImageView info_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide title, back_btn and info_btn, because all three are used without
        // null checks.
        setContentView(R.layout.activity_read_more_fragment_test);

        title=findViewById(R.id.title);
        backBtn=findViewById(R.id.back_btn);
        info_btn=findViewById(R.id.info_btn);

        title.setText("Read more");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        info_btn.setVisibility(View.GONE);
    }
}
