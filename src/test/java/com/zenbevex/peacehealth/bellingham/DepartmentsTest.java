/*
 * Goes from Home's Services button to the category list, then checks its row texts and icons in
 * order. The last row opens a web page; the first row leads to the departments of the chosen
 * hospital and then to a department's details. tap() works by list position, so the tests depend
 * on the row order asserted above.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

/** Job 12: Services categories → departments of the home hospital → details; "Contact a Patient". */
public class DepartmentsTest extends AppTestSupport {

	@Test
	public void categoriesLeadToHomeDepartmentsAndContactRowOpensWeb() throws Exception {
		Activity services = press(home(), R.id.mainDepartmentsButton);
		assertEquals(Arrays.asList("Departments", "Imaging", "Dining", "Patient & Visitor Services", "Security",
				"Administrative Offices", "Contact a Patient"), rows(services, R.id.list_name));
		ListView list = services.findViewById(android.R.id.list);
		int[] icons = {R.drawable.department, R.drawable.medical_office, R.drawable.other_food, R.drawable.other_generic,
				R.drawable.security, R.drawable.office, R.drawable.about_contact_patient};
		// Each category row's list_image must show the drawable of the same index in icons.
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], icon(row(list, i).findViewById(R.id.list_image)));
		}

		// Position 6 is "Contact a Patient", which starts a web intent instead of a screen.
		assertEquals("http://www.hospital.example/ecard/send?site=bayview", tap(services, 6).getDataString());

		Activity depts = start(tap(services, 0));
		assertEquals(Arrays.asList("Cardiology", "Radiology", "Birth Center", "Oncology"), rows(depts, R.id.list_name));
		// Position 1 of the department list is Radiology, which the details title then shows.
		Activity details = start(tap(depts, 1));
		assertEquals("Details", text(details, R.id.labDetailsTitle));
		assertEquals("Radiology", text(details, R.id.labDetailsFullName));
		// Details opened from a department hide the favourite star.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.locationFavoriteButton).getVisibility());
	}
}
