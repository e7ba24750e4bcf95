/*
 * Walks the lists defined in list_views.xml from the Find button. clickRow returns the intent that
 * a tapped row starts. A row that opens a screen or a nested list is started and checked by its
 * title or extras. A row that names a class or a web page is only checked through the intent's
 * component or data.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbevex.peacehealth.bellingham.doclist.DocListActivity;
import com.zenbevex.peacehealth.bellingham.doclist.SpecialtyListActivity;

import org.junit.Test;

/** Job 8: the lists of res/xml/list_views.xml open screens, nested lists and web pages. */
public class DataListsTest extends AppTestSupport {

	@Test
	public void listsOpenScreensNestedListsAndWebPages() throws Exception {
		// Settings after install, then the Find button. The Find list shows the region of the
		// hospital chosen at install.
		Activity find = press(start(install()), R.id.findbutton);
		assertEquals("Find", text(find, R.id.listTitle));
		assertEquals("Bayview Medical Center", text(find, R.id.currentRegionTextView));

		Activity doctors = start(clickRow(find, "Doctors"));
		assertEquals("Doctors", text(doctors, R.id.listTitle));
		// The intent is checked only for the class it names; the doctor screens themselves are
		// never started here.
		assertEquals(DocListActivity.class.getName(), clickRow(doctors, "Doctors by Name").getComponent().getClassName());
		assertEquals(SpecialtyListActivity.class.getName(),
				clickRow(doctors, "Doctors by Specialty").getComponent().getClassName());

		Activity places = start(clickRow(find, "Places"));
		Activity byAddress = start(clickRow(places, "Medical Offices by Address"));
		// The same address list class serves several modes, and the Mode extra picks one of them.
		assertEquals("ByAddress", byAddress.getIntent().getStringExtra("Mode"));
		assertEquals("Select Office", text(byAddress, R.id.listTitle));
		assertEquals("Find Lab by State", text(start(clickRow(places, "Labs")), R.id.genericListTitle));
		// A web-page row starts an intent whose data is the page address, not one of the app's
		// screens.
		assertEquals("http://websvc.vendor.example/apps/hospital/v2/Locations.php",
				clickRow(places, "Locations Map").getDataString());

		Activity inHospital = start(clickRow(places, "Find in Hospital"));
		// This nested list hides the change-region button, unlike the other lists, which show the
		// current region.
		assertEquals(View.INVISIBLE, inHospital.findViewById(R.id.changeRegionButton).getVisibility());
		assertEquals(FindRoomActivity.class.getName(), clickRow(inHospital, "Patient Room").getComponent().getClassName());
		assertEquals("Department", text(start(clickRow(inHospital, "Department")), R.id.listTitle));

		// The options menu's Help entry opens the Options list, whose rows name web pages.
		shadowOf(find).clickMenuItem(R.id.menuHelp);
		// The Help entry only starts an activity, so the test starts it here from the recorded
		// intent.
		Activity options = start(shadowOf(find).getNextStartedActivity());
		assertEquals("http://websvc.vendor.example/apps/hospital/v2/pages/visitors.html",
				clickRow(options, "Visitor Guide").getDataString());
		// The privacy row is checked for both ACTION_VIEW and its address.
		Intent privacy = clickRow(options, "Privacy Policy");
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://websvc.vendor.example/privacy.html", privacy.getDataString());
	}
}
