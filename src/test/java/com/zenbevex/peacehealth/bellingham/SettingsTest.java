/*
 * Checks the hospital list that Settings builds from the regions data. It is a group of radio
 * buttons (view id 1000), one per hospital, sorted by name, with the default hospital checked.
 * Clicking one stores its region id under PreferredRegionId in the default shared preferences, and
 * list headers then show that hospital. With no regions data the group is empty.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 4: Settings lists every hospital sorted by name; a tap stores it and the headers show it. */
public class SettingsTest extends AppTestSupport {

	@Test
	public void choosingHospitalShowsItInListHeader() throws Exception {
		Intent opened = install();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
		SettingsActivity settings = start(opened);

		RadioGroup group = (RadioGroup) settings.findViewById(1000);
		List<String> names = new ArrayList<String>();
		RadioButton valley = null;
		// Only RadioButton children are counted, so any other child of the group is skipped.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RadioButton) {
				RadioButton button = (RadioButton) group.getChildAt(i);
				names.add(button.getText().toString());
				// Buttons on current APIs get the small left padding.
				assertEquals(10, button.getPaddingLeft());
				// Button ids are hospital ids; id 1 is Valley General Hospital.
				if (button.getId() == 1) {
					valley = button;
				}
			}
		}
		assertEquals(Arrays.asList("Bayview Medical Center", "Harborpoint Hospital",
				"Lakeside Community Hospital", "Valley General Hospital"), names);
		// The default hospital (8) starts checked.
		assertEquals(8, group.getCheckedRadioButtonId());

		// One click both checks the button and stores its region, as the next two checks show.
		valley.performClick();
		assertTrue(valley.isChecked());
		// Its region (1) is stored with it.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(settings).getInt("PreferredRegionId", 0));

		GenericListActivity find = press(settings, R.id.findbutton);
		// The Find list header reads the stored choice, so the new hospital shows there.
		assertEquals("Valley General Hospital", text(find, R.id.currentRegionTextView));
	}

	@Test
	public void withoutRegionsDataListIsEmpty() throws Exception {
		server.setFailing("Regions.php");
		SettingsActivity settings = start(install());
		// A failed Regions.php request leaves nothing to build buttons from, so the group has no
		// children.
		assertEquals(0, ((RadioGroup) settings.findViewById(1000)).getChildCount());
	}
}
