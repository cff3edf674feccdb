/*
 * Lets the user pick an indicator, open the indicator help, or open the about menu. Each indicator
 * button stores its Indicator and a sort order in the static UserSelector fields and then opens
 * the scenario screen, which reads those values. The two indicator buttons share one listener
 * builder and differ only in the value stored.
 */
package com.elratro.idemat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;

/**
 * Indicator picker of the activity app. Both choices reset the sort order to ProductionPlusEOL
 * before the scenario screen opens.
 */
public class Main3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // Eco-costs and carbon footprint are the only two choices; the ids tie each button to its
        // value.
        setUpIndicator(R.id.eco_indicator, Indicator.EcoCosts);
        setUpIndicator(R.id.foot_indicator, Indicator.CarbonFootprint);

        findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Main3Activity.this, info_main.class));
            }
        });
        findViewById(R.id.about_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Main3Activity.this, menuMainActivity.class));
            }
        });
    }

    /**
     * The indicator is final so the anonymous listener can capture it.
     */
    private void setUpIndicator(int id, final Indicator indicator) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields are process-wide and read by later screens, so they must be written
                // before the next screen is created.
                UserSelector.chosenIndicator = indicator;
                UserSelector.chosenSortOrder = SortOrder.ProductionPlusEOL;
                // Started only after both writes, so ActivityIndicator sees the fresh selection
                // when it builds itself.
                startActivity(new Intent(Main3Activity.this, ActivityIndicator.class));
            }
        });
    }
}
