/*
 * Hosts the legend options screen. It sets a fixed title, closes on the done view and, on a fresh
 * start, places an OptionalLegendFragmentTest in the layout container. needFinish is a public
 * method that lets any caller holding this activity close it.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elratro.idemat.R;

public class settings_materials extends AppCompatActivity{

    settings_materials thisActivity = this;

    TextView done;

    /**
     * Set only on a fresh start; after a configuration change it stays null, and the restored
     * fragment can be found by the tag "fr1".
     */
    OptionalLegendFragmentTest fragmentSettingsTest;
    FragmentTransaction fTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_materials);

        done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View arg0) {
		        settings_materials.this.finish();
	        }
        });

        title = findViewById(R.id.title);

        title.setText(R.string.page_options_legend_title);

        // Hosts the legend options fragment in the container under tag "fr1". After a rotation
        // the fragment manager has restored it already.
        if (savedInstanceState == null) {
            fragmentSettingsTest = new OptionalLegendFragmentTest();
            fTrans = getSupportFragmentManager().beginTransaction();
            fTrans.add(R.id.idConteinerFragmentSettingsAct, fragmentSettingsTest, "fr1");
            // commit schedules the transaction, so the fragment is attached after onCreate returns
            // rather than at once.
            fTrans.commit();
        }
    }
    TextView title;

    /**
     * Public so a caller such as a hosted fragment can close the activity; it only calls finish.
     */
    public void needFinish() {
        finish();
    }
}
