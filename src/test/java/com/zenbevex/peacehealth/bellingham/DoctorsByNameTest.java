package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;

/** Job 9: the doctors of the user's region by name. */
public class DoctorsByNameTest extends AppTestSupport {

	@Test
	public void doctorsOfTheRegionWithSpecialtyOfficePhotoAndBadge() throws Exception {
		Activity find = press(start(install()), R.id.findbutton);
		Activity list = start(clickRow(start(clickRow(find, "Doctors")), "Doctors by Name"));
		assertEquals("Select Name", text(list, R.id.listTitle));

		// North Sound's nine doctors, A to Z; Valley's are left out.
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		assertEquals(9, listView.getAdapter().getCount());
		View abbott = row(listView, 0);
		assertEquals("Abbott, Helen", text(abbott, R.id.docname));
		assertEquals("Cardiology", text(abbott, R.id.specialty));
		assertEquals("Bayview Heart Center", text(abbott, R.id.facility));
		assertEquals(View.VISIBLE, abbott.findViewById(R.id.doctorRowPHImage).getVisibility());
		// Her photo comes from the server's docimages; Brennan has none and keeps the stub image.
		final ImageView photo = (ImageView) abbott.findViewById(R.id.rowImageView);
		// The photo is 48 x 60; the stub image is square.
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 60);
		assertEquals(R.drawable.docthumbnail_stub, icon(row(listView, 1).findViewById(R.id.rowImageView)));

		// Dunmore's office in the region, not his Valley office; Castillo is no employee.
		View dunmore = row(listView, 3);
		assertEquals("Dunmore, Peter", text(dunmore, R.id.docname));
		assertEquals("Harborpoint Clinic", text(dunmore, R.id.facility));
		assertEquals(View.INVISIBLE, row(listView, 2).findViewById(R.id.doctorRowPHImage).getVisibility());
		// The A-Z index: section 3 is C.
		assertEquals(2, ((SectionIndexer) listView.getAdapter()).getPositionForSection(3));

		Intent details = clickRow(list, "Dunmore, Peter");
		assertEquals(DoctorDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(14, details.getIntExtra("ProviderId", 0));
	}
}
