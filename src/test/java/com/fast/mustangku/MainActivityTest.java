/*
 * Opens the launcher under Robolectric and checks its toolbar title, that it has no Up arrow, its
 * seven list rows and the activity a tap starts.
 */
package com.fast.mustangku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheGalleriesAndATapOpensOne() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Car Wallpapers", activity.getSupportActionBar().getTitle());
		// The launcher's parent list is empty, so the base class leaves Up disabled.
		assertFalse((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		ListView list = (ListView) activity.findViewById(R.id.galleries);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Gallery 1", list.getAdapter().getItem(0));
		assertEquals("Gallery 7", list.getAdapter().getItem(6));
		// Position 2 is the third row, so the tap must start Gallery109388.
		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery109388.class.getName(), started.getComponent().getClassName());
	}
}
