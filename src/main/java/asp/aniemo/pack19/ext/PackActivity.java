/*
 * Shows a screen that offers a store link to a companion main app or, when that app is installed,
 * a checkbox that controls whether a launcher alias component is enabled. onCreate checks the
 * install state, sets the checkbox and applies the matching enabled state to the alias. The alias
 * name and flag live in static fields set by onCreate and reused by onCheckedChanged, so the
 * listener must not fire before onCreate has built them. Each checkbox change toggles the alias at
 * once and saves the choice to the activity's private preferences.
 */
package asp.aniemo.pack19.ext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class PackActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	static private CheckBox hideIcon;
	static private boolean iconHidden = true;
	static private ComponentName componentIcon;
	static private int flagIcon;
	static private LinearLayout hideIconcontenitor, goStoreContenitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);

			goStoreContenitor = findViewById(R.id.layout_store);
			hideIconcontenitor = findViewById(R.id.layout_icon);

			Button btn_store = findViewById(R.id.btn_store);
			btn_store.setOnClickListener(this);

			Button btn_close = findViewById(R.id.btn_close);
			btn_close.setOnClickListener(this);

			hideIcon = findViewById(R.id.cb_icon);

			// Without the main app the box is forced unchecked and disabled, so the alias is set
			// enabled below.
			if (isMainAppInstalled())
			{
				goStoreContenitor.setVisibility(View.GONE);
				// Checked unless the user unchecked it on an earlier launch
				hideIcon.setChecked(getPreferences(MODE_PRIVATE).getBoolean("hideIcon", true));
				hideIconcontenitor.setEnabled(true);
			}
			else
			{
				goStoreContenitor.setVisibility(View.VISIBLE);
				hideIcon.setChecked(false);
				hideIcon.setEnabled(false);
			}
	
			// This runs on every launch: the alias state follows the install check and, with the
			// main app, the user's last choice.
			iconHidden = hideIcon.isChecked();
	
			// The alias is named as the package name plus ".AliasIcon"; for package p this gives
			// component p.AliasIcon inside package p.
			componentIcon = new ComponentName(this.getPackageName(), this.getPackageName() + ".AliasIcon");
	
			// A checked box hides the launcher alias
			if (iconHidden)	{flagIcon = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;}
			else			{flagIcon = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;}

			// DONT_KILL_APP keeps this process running while the component state changes.
			getPackageManager().setComponentEnabledSetting(componentIcon,
			flagIcon, PackageManager.DONT_KILL_APP);

			// Attached last so the setChecked calls above do not run onCheckedChanged and save a
			// forced false over the stored preference.
			hideIcon.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
			case R.id.btn_store:
				
	    		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try
				{
					// The store's market scheme is tried first; if no activity handles it, the web
					// page for the same package id opens instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=asp.aniemo.main.app")));
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://play.google.com/store/apps/details?id=asp" +
							".aniemo.main.app")));
				}
				break;
				
			case R.id.btn_close:
				
	    		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				this.finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked)	{flagIcon = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;}
		else			{flagIcon = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;}
		
		getPackageManager().setComponentEnabledSetting(componentIcon,
		flagIcon, PackageManager.DONT_KILL_APP);
		// apply() saves in the background; onCreate reads the value back on the next launch.
		getPreferences(MODE_PRIVATE).edit().putBoolean("hideIcon", isChecked).apply();
		
	}

	private boolean isMainAppInstalled()
	{
		PackageManager pm = this.getPackageManager();
		boolean app_installed = false;
		
		try
		{
			// Only whether NameNotFoundException is thrown matters; the returned package info is
			// discarded.
			pm.getPackageInfo("asp.aniemo.main.app", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		
		return app_installed;
	}

}
