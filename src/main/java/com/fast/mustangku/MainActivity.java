/*
 * Fills a ListView with the resolved title strings and starts the gallery activity at the tapped
 * row through ActivityLauncher. The screen has no parents, so the base class shows no Up arrow on
 * its toolbar.
 */
package com.fast.mustangku;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title; a tap opens that gallery.
 */
public class MainActivity extends AndromoActivity {

	/**
	 * Parallel to titles: the row at position i opens galleries[i], so both arrays must keep the
	 * same order and length.
	 */
	private static final Class<?>[] galleries = { Gallery107255.class, Gallery109386.class,
			Gallery109388.class, Gallery109394.class, Gallery109395.class, Gallery109465.class,
			Gallery109753.class };
	private static final int[] titles = { R.string.Gallery107255_activity_title,
			R.string.Gallery109386_activity_title, R.string.Gallery109388_activity_title,
			R.string.Gallery109394_activity_title, R.string.Gallery109395_activity_title,
			R.string.Gallery109465_activity_title, R.string.Gallery109753_activity_title };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.app_name);
		// ArrayAdapter shows strings, so each title resource is resolved here once, when the
		// screen is created.
		String[] names = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			names[i] = getString(titles[i]);
		}
		ListView list = findViewById(R.id.galleries);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes galleries directly. For example, a tap on position 2
				// opens Gallery109388, which MainActivityTest checks.
				ActivityLauncher.launch(MainActivity.this, new Intent(MainActivity.this, galleries[position]));
			}
		});
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Main";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The base onCreate passes this value to setDisplayHomeAsUpEnabled, so the toolbar shows
		// no Up arrow here.
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.main);
	}
}
