/*
 * Checks that CyclePagerAdapter attaches its first page to the pager and that positions past the
 * last page wrap round to the first pages.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CyclePagerAdapterTest {

	@Test
	public void pagerShowsTheFirstPageAndComesBackToItPastTheLast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			pages.add(new View(activity));
		}
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new CyclePagerAdapter(pages));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pager, pages.get(0).getParent());
		// Position i shows page i % 3, so 3 shows page 0 again and 4 shows page 1. The page on
		// screen is the one whose left edge equals the pager's scroll, and smooth scroll is off so
		// that it is reached at once.
		for (int i = 1; i <= 4; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pager.getScrollX(), pages.get(i % 3).getLeft());
		}
	}
}
