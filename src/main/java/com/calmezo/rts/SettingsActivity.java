/*
 * One check box for the alerts setting, read from the database and written back to it. A missing
 * settings row is created before the settings are read. Every change of the box saves the whole
 * settings object at once; there is no save button.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calmezo.rts.model.Settings;
import com.calmezo.rts.model.db.DbImpl;

/** Whether service alerts are on, saved as it changes. */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle("Settings");
		final DbImpl datasource = new DbImpl(this);
		// On a first run there is no settings row, so createSettings adds one, and the settings
		// are then read again rather than taken from that call.
		if (datasource.getSettings() == null) {
			datasource.createSettings();
		}
		final Settings settings = datasource.getSettings();
		CheckBox alerts = (CheckBox) findViewById(R.id.alertsCheckBox);
		alerts.setChecked(settings.isAlerts());
		alerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				settings.setAlerts(isChecked);
				datasource.updateSettings(settings);
			}
		});
	}
}
