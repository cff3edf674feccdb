/*
 * Lets the user pick one of three end-of-life scenarios. Each tile stores its Scenario in the
 * static UserSelector.chosenScenario and then opens CategoriesActivity, whose category fragment
 * reads that selection. Tile colours follow the indicator chosen earlier, and the header bar
 * offers a back button that finishes this activity and an info button that opens an explanation
 * screen.
 */
package com.elratro.idemat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;

public class ActivityIndicator extends AppCompatActivity {


    /**
     * Kept so the anonymous listeners can refer to the activity without writing
     * ActivityIndicator.this.
     */
    ActivityIndicator thisActivity = this;
    TextView barTitle;
    ImageView btn_back, info_btn;
    RelativeLayout rootView;
    PercentRelativeLayout scenario_one, scenario_two, scenario_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);

        barTitle = findViewById(R.id.title);
        barTitle.setText(R.string.page_scenario_title);

        btn_back = findViewById(R.id.back_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisActivity.finish();
            }
        });

        info_btn = findViewById(R.id.info_btn);
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(thisActivity, info_selectscenario.class);
                startActivity(myIntent);
            }
        });

        rootView = findViewById(R.id.idRelativeScenario);

        // Colours are applied only in onCreate, so if the indicator changes while this activity
        // stays in the back stack, the tiles keep their old colours until the activity is
        // recreated.
        setColors(rootView);

        scenario_one = findViewById(R.id.scenario_one);
        scenario_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Landfill, OpenLoop and ClosedLoop map to tiles one to three; setColors uses the
                // same order for the scenario colour resources.
                UserSelector.chosenScenario = Scenario.Landfill;
                goToNextActivity();
            }
        });

        scenario_two = findViewById(R.id.scenario_two);
        scenario_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.chosenScenario = Scenario.OpenLoop;
                goToNextActivity();
            }
        });

        scenario_three = findViewById(R.id.scenario_three);
        scenario_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.chosenScenario = Scenario.ClosedLoop;
                goToNextActivity();
            }
        });

    }

    /**
     * Any indicator other than EcoCosts, including null when none was chosen, gets the footprint
     * palette.
     */
    private void setColors(View rootView) {
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            setItemColor(rootView, R.id.scenario_one, R.color.scenario_1_eco);
            setItemColor(rootView, R.id.scenario_two, R.color.scenario_2_eco);
            setItemColor(rootView, R.id.scenario_three, R.color.scenario_3_eco);
        } else {
            setItemColor(rootView, R.id.scenario_one, R.color.scenario_1_footprint);
            setItemColor(rootView, R.id.scenario_two, R.color.scenario_2_footprint);
            setItemColor(rootView, R.id.scenario_three, R.color.scenario_3_footprint);
        }
    }

    private void setItemColor(View rootView, int id, int colorId) {
        // Resolves the colour resource id to an ARGB int, because setBackgroundColor expects a
        // colour value and not a resource id.
        rootView.findViewById(id).setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * The scenario is stored before this call, so the next activity sees the new selection when it
     * starts.
     */
    private void goToNextActivity() {
        Intent intent = new Intent(ActivityIndicator.this, CategoriesActivity.class);
        startActivity(intent);
    }

}
