/*
 * Robolectric tests that check how PackActivity reacts to whether the package asp.aniemo.main.app
 * is installed, and what its store, icon and close controls do. Each test builds a fresh activity
 * through open(), which may first install that package into the shadow package manager. The alias
 * component's enabled setting is the shared state that the checkbox and the install check both act
 * on. The last test checks that the 25 card drawables sit in the data array in order.
 */
package asp.aniemo.pack19.ext;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static android.content.pm.PackageManager.DONT_KILL_APP;
import static android.view.HapticFeedbackConstants.VIRTUAL_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final PackageManager pm = app.getPackageManager();
	private final ComponentName alias = new ComponentName(app, "asp.aniemo.pack19.ext.AliasIcon");

	/**
	 * Any install must happen before setup(), because setup() runs create, start and resume, and
	 * the activity's install check happens inside that.
	 */
	private PackActivity open(boolean mainApp)
	{
		if (mainApp)
		{
			PackageInfo info = new PackageInfo();
			info.packageName = "asp.aniemo.main.app";
			shadowOf(pm).installPackage(info);
		}
		return Robolectric.buildActivity(PackActivity.class, pm.getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	@Test
	public void opensByMainAppInstall()
	{
		// False has to come first. An installed package stays in the shadow package manager for
		// the rest of the test, so a false pass after a true one would still see the main app.
		for (boolean mainApp : new boolean[] {false, true})
		{
			PackActivity activity = open(mainApp);
			CheckBox box = activity.findViewById(R.id.cb_icon);
			assertEquals(mainApp ? View.GONE : View.VISIBLE, activity.findViewById(R.id.layout_store).getVisibility());
			assertEquals(mainApp, box.isChecked());
			assertEquals(mainApp, box.isEnabled());
			// With the main app installed the alias is disabled (icon hidden); without it the
			// alias stays enabled.
			assertEquals(mainApp ? COMPONENT_ENABLED_STATE_DISABLED : COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
		}
		// Only the flags from the last setting change are visible here, so this checks the true
		// pass.
		assertEquals(DONT_KILL_APP, shadowOf(pm).getComponentEnabledSettingFlags(alias));
	}

	@Test
	public void storeOpensMarketElseWebPage()
	{
		PackActivity activity = open(false);
		View store = activity.findViewById(R.id.btn_store);
		store.performClick();
		assertEquals(VIRTUAL_KEY, shadowOf(store).lastHapticFeedbackPerformed());
		// No resolver check is active yet, so the first click starts the market URI directly.
		assertEquals("market://details?id=asp.aniemo.main.app", shadowOf(activity).getNextStartedActivity().getDataString());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=asp.aniemo.main.app"));
		shadowOf(pm).addResolveInfoForIntent(web, new ResolveInfo());
		// With resolver checks on, an intent that no activity resolves fails to start. The market
		// intent has no registered resolver, so the second click must fall back to the web page.
		shadowOf(app).checkActivities(true);
		store.performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void boxShowsAndHidesIcon()
	{
		CheckBox box = open(true).findViewById(R.id.cb_icon);
		box.performClick();
		assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
		assertEquals(DONT_KILL_APP, shadowOf(pm).getComponentEnabledSettingFlags(alias));
		// A new activity, opened while the main app is installed, reads the alias as enabled and
		// shows the box unchecked. Opening it does not reset the setting.
		assertFalse(((CheckBox) open(true).findViewById(R.id.cb_icon)).isChecked());
		assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
		// Clicking the original box again turns the alias back off.
		box.performClick();
		assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
	}

	@Test
	public void closeFinishes()
	{
		PackActivity activity = open(false);
		View close = activity.findViewById(R.id.btn_close);
		close.performClick();
		assertEquals(VIRTUAL_KEY, shadowOf(close).lastHapticFeedbackPerformed());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void packListsTheCardsInOrder()
	{
		Resources res = app.getResources();
		TypedArray data = res.obtainTypedArray(R.array.data);
		assertEquals(25, data.length());
		for (int i = 0; i < 25; i++)
		{
			// Entry i must be drawable asp_(i+1)_aemo, so index 0 is asp_1_aemo and index 24 is
			// asp_25_aemo. A missing name gives identifier 0, which fails the check.
			assertEquals(res.getIdentifier("asp_" + (i + 1) + "_aemo", "drawable", app.getPackageName()), data.getResourceId(i, -1));
			assertNotNull(data.getDrawable(i));
		}
		assertNotNull(res.getDrawable(R.drawable.card_back, null));
		assertNotNull(res.getDrawable(R.drawable.ic_launcher, null));
	}
}
