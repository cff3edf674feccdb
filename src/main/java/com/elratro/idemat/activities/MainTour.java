package com.elratro.idemat.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.R;

/**
 * The tour opened from the about menu. Skip and let's get started end it, which hands control back
 * to menuMainActivity.onActivityResult.
 */
public class MainTour extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tour);

        ViewPager pager = findViewById(R.id.view_pager_take_tour);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
    }

    public void skipTour() {
        finish();
    }

    public void letGetStart() {
        finish();
    }
}
