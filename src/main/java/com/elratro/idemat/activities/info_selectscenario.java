/*
 * Shows the scenario help screen. After the layout is set, it fills the title, wires the done view
 * to close the activity, renders three HTML string resources into text views and colours three
 * line views. The colours come from the shared UserSelector.chosenIndicator: eco-costs selects the
 * eco palette, and any other value selects the footprint palette. setTexts and setColors only look
 * views up, so setContentView must have run first.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.UserSelector;

public class info_selectscenario extends AppCompatActivity {
    RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_selectscenario);

        title = findViewById(R.id.title);

        title.setText(R.string.page_about_scenario_title);

        done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                info_selectscenario.this.finish();
            }
        });

        // The root layout is passed to setColors, which looks up the three line views beneath it.
        rootView = findViewById(R.id.activity_info_selectscenario);
        setTexts();
        setColors(rootView);
    }

    TextView title;
    TextView done;

    private void setColors(View view) {

        // Any value other than EcoCosts, null included, falls to the footprint colours because the
        // comparison is by reference.
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            setItemColor(view, R.id.line1, R.color.scenario_1_eco);
            setItemColor(view, R.id.line2, R.color.scenario_2_eco);
            setItemColor(view, R.id.line3, R.color.scenario_3_eco);
        } else {
            setItemColor(view, R.id.line1, R.color.scenario_1_footprint);
            setItemColor(view, R.id.line2, R.color.scenario_2_footprint);
            setItemColor(view, R.id.line3, R.color.scenario_3_footprint);
        }
    }

    private void setItemColor(View view, int itemID, int colorID) {
        // The id must exist under the given view, or findViewById returns null and the colour
        // cannot be applied.
        int color = getResources().getColor(colorID);
        view.findViewById(itemID).setBackgroundColor(color);
    }

    private void setTexts(){
        TextView text = findViewById(R.id.text2);
        text.setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text2)));

        TextView text3 = findViewById(R.id.text3);
        text3.setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text3)));

        TextView text4 = findViewById(R.id.text4);
        text4.setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text4)));
    }

}
