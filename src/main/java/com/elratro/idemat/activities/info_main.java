/*
 * Shows an information screen whose two text views render HTML-formatted string resources about
 * eco-costs and the carbon footprint, and whose done view closes the activity.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;

public class info_main extends AppCompatActivity {
    TextView text2;
    TextView text3;
    /**
     * Lets the anonymous click listener reach this activity to call finish.
     */
    info_main thisActivity = this;
    TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_main);

        text2 = findViewById(R.id.text2);

        String text2String = this.getResources().getString(R.string.page_about_indicator_eco_costs);

        // Html.fromHtml turns any markup in the resource into styled text instead of showing the
        // tags literally.
        text2.setText(Html.fromHtml(text2String));

        text3 = findViewById(R.id.text3);

        String text3String = this.getResources().getString(R.string.page_about_indicator_carbon_footprint);

        text3.setText(Html.fromHtml(text3String));

        done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                thisActivity.finish();
            }
        });
    }
}
