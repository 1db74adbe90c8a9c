/*
 * Builds the exit page from static state on MainActivity and offers two ways out: leave, which
 * finishes only this page, or back, which first starts a new home screen.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.garrebex.collagephotoeditor.R;

import java.util.ArrayList;

/**
 * The page Back on the home screen leads to: it lists more apps (those fetched this session, else the
 * saved list) and lets the user leave or go back to the home screen, which was finished.
 */
public class ExitPageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_page);
		// A non-empty in-memory list wins; otherwise the list saved under BACK_KEY is read.
		ArrayList<AppItem> apps = MainActivity.extraApps.size() > 0 ? MainActivity.extraApps : MainActivity.loadApps(this, MainActivity.BACK_KEY);
		// Nothing saved yet: no list.
		if (apps != null) {
			((ListView) findViewById(R.id.exit_app_list)).setAdapter(new LimitedAppListAdapter(this, apps));
		}
		findViewById(R.id.exit_leave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.exit_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new MainActivity is started because the home screen was already finished; this
				// page then finishes so it is not left behind the home screen.
				startActivity(new Intent(ExitPageActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
