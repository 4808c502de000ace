/*
 * Opens PackActivity from the package's launch intent, as a launcher would, and prints whether the
 * alias icon component is enabled. It then draws the activity's window into a bitmap and saves it
 * as a PNG. Installing the main app first, through a system property, shows the other screen
 * state.
 */
package asp.aniemo.pack19.ext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens PackActivity as the launcher does, under Robolectric, and saves the screen as target/pack.png.
 * mvn -q test -Dtest=PackLauncher, with -DmainApp=installed to have the main app installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackLauncher
{
	@Test
	public void start() throws Exception
	{
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Only the exact value "installed" installs the package; any other value, or none, leaves
		// it out.
		if ("installed".equals(System.getProperty("mainApp")))
		{
			PackageInfo mainApp = new PackageInfo();
			mainApp.packageName = "asp.aniemo.main.app";
			shadowOf(pm).installPackage(mainApp);
		}
		Activity activity = Robolectric.buildActivity(PackActivity.class,
				pm.getLaunchIntentForPackage("asp.aniemo.pack19.ext")).setup().get();
		ComponentName alias = new ComponentName(activity, "asp.aniemo.pack19.ext.AliasIcon");
		boolean hidden = pm.getComponentEnabledSetting(alias) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		System.out.println(".AliasIcon " + (hidden ? "disabled (icon hidden)" : "enabled (icon shown)"));
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the size that setup() gave the decor view at layout. Real pixels come
		// only from the NATIVE graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws if the target
		// directory does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/pack.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
