/*
 * Runs the detail screen opened from the material list. Its header shows a title and a favorite
 * icon taken from fields that setTitle and setFavoriteIco fill. onCreate reads both fields once,
 * after setContentView, so later calls do not change the header. Favorite taps go to the
 * MaterialDetailsFragmentTest held in R.id.fragment3, and goToNextActivity opens
 * ReadMoreFragmentActivity.
 */
package com.elratro.idemat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elratro.idemat.R;

public class MaterialsDetails extends AppCompatActivity {
	/**
	 * Stays null until setTitle assigns it.
	 */
	String      titleString;
	/**
	 * A drawable resource id, 0 until setFavoriteIco assigns it.
	 */
	int         favoriteIcon;
	
	TextView    title;
	ImageView   back_btn;
	ImageView   favorite_btn;
	
	MaterialDetailsFragmentTest fragmentTest = null;
	FragmentManager             fMan;
	FragmentTransaction         fTrans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materials_details);
		back_btn = findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("onClick", "click");
				finish();
			}
		});
		
		title = findViewById(R.id.title);
		title.setText(titleString);
		
		favorite_btn = findViewById(R.id.favorite_btn);
		favorite_btn.setImageResource(favoriteIcon);
		favorite_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment is looked up at click time, and the cast assumes R.id.fragment3
				// holds a MaterialDetailsFragmentTest.
				MaterialDetailsFragmentTest fr = (MaterialDetailsFragmentTest)getSupportFragmentManager()
						.findFragmentById(R.id.fragment3);
				fr.clickFavoriteIcon();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * This overloads Activity.setTitle(CharSequence): a call with a String argument picks this
	 * method and only stores the text.
	 */
	public void setTitle(String title) {
		titleString = title;
	}
	public void setFavoriteIco(int resouce) {
		favoriteIcon = resouce;
	}
	
	public void goToNextActivity() {
		Intent intent = new Intent(this, ReadMoreFragmentActivity.class);
		startActivity(intent);
	}
}
