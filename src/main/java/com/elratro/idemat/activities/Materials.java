/*
 * Runs the material list screen. It sets the title to the category chosen in UserSelector, makes
 * back close the screen and settings open settings_materials, and attaches one
 * MaterialsFragmentTest under tag "fr1". Each time the screen resumes, the fragment reloads so it
 * picks up the current selections. When a row is tapped, the fragment calls goToNextActivity to
 * open MaterialsDetails.
 */
package com.elratro.idemat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elratro.idemat.R;
import com.elratro.idemat.data.UserSelector;

public class Materials extends AppCompatActivity {
	/**
	 * Anonymous listeners use this as their Intent context, because inside them this refers to the
	 * listener.
	 */
	Materials   thisActivity  = this;
	TextView    title;
	ImageView   back_btn;
	ImageView   settings_btn;
	FragmentTransaction fTrans;
	MaterialsFragmentTest fragmentTest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materials);
		
		back_btn = findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		title = findViewById(R.id.title);
		// The title is read once at creation and does not follow later changes to
		// UserSelector.chosenCategory.
		title.setText(UserSelector.chosenCategory);
		
		settings_btn = findViewById(R.id.settings_btn);
		settings_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(thisActivity, settings_materials.class);
				startActivity(intent);
			}
		});
		
		// After a rotation the fragment manager has restored the list under its tag.
		fragmentTest = (MaterialsFragmentTest) getSupportFragmentManager().findFragmentByTag("fr1");
		// Only a fresh start adds a fragment, so a fragment restored after rotation is not joined
		// by a second copy in the same frame.
		if (fragmentTest == null) {
			fragmentTest = new MaterialsFragmentTest();

			fTrans = getSupportFragmentManager().beginTransaction();
			fTrans.add(R.id.materialFrameFragment, fragmentTest, "fr1");
			fTrans.commit();
		}
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the list whenever the screen comes back to the front, for example after
		// settings_materials closes, so the fragment queries again using the current UserSelector
		// values.
		fragmentTest.reloadData();
		super.onResume();
	}
	
	/**
	 * Called by the fragment's row click after it has stored the tapped identifier in
	 * UserSelector.forwardedIdentifier.
	 */
	public void goToNextActivity() {
		Intent intent = new Intent(this, MaterialsDetails.class);
		startActivity(intent);
	}
}
