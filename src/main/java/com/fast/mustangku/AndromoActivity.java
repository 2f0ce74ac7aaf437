package com.fast.mustangku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout, the toolbar with its title, and Up to the parent
 * named last in getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen's parent can be opened: the last class of its parent list loads.
	 */
	public static class ParentNavigationHelper {
		/**
		 * @param style the toolbar-Up style of these screens, "material"; there is no other
		 */
		public boolean isParentReachable(AndromoActivity activity, String style) {
			String[] parents = activity.getParentClassNamesArray();
			if (parents.length == 0) {
				return false;
			}
			try {
				Class.forName(parents[parents.length - 1]);
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			String[] parents = getParentClassNamesArray();
			Intent intent = new Intent().setClassName(this, parents[parents.length - 1]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();
}
