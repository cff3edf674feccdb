/*
 * Shows the category-selection screen: it titles the page, closes on back, opens the category help
 * on info, and offers goToNextActivity for opening the materials list.
 */
package com.elratro.idemat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elratro.idemat.R;

/**
 * Hosts CategoriesFragmentTest, whose rows call goToNextActivity after setting
 * UserSelector.chosenCategory.
 */
public class CategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the findViewById calls below, which would find
        // nothing otherwise.
        setContentView(R.layout.activity_categories);

        ((TextView) findViewById(R.id.title)).setText(R.string.page_categories_title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the screen that started this one, the scenario screen in
                // the app's flow.
                finish();
            }
        });
        findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CategoriesActivity.this, info_selectcategory.class));
            }
        });
    }

    /**
     * It reads no state itself; Materials finds the chosen category in UserSelector.
     */
    public void goToNextActivity() {
        startActivity(new Intent(this, Materials.class));
    }
}
