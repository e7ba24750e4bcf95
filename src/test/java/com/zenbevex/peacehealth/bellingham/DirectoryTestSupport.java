package com.zenbevex.peacehealth.bellingham;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Steps through the directory screens as a user does, for the department, lab, office and favourites tests. */
public abstract class DirectoryTestSupport extends AppTestSupport {

	/** Installs, then goes from the first Settings screen to Home by the nav bar. */
	protected static Home home() throws Exception {
		return (Home) press(start(install()), R.id.homebutton);
	}

	/** Clicks a button and starts the screen it opens. */
	protected static Activity press(Activity activity, int buttonId) throws Exception {
		activity.findViewById(buttonId).performClick();
		return start(shadowOf(activity).getNextStartedActivity());
	}

	/** Taps a list row and returns the intent it starts. */
	protected static Intent tap(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of one view in every row of the screen's list. */
	protected static List<String> rows(Activity activity, int textId) {
		ListView list = activity.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The drawable resource shown by an image view. */
	protected static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	protected static String text(Activity activity, int textId) {
		return ((TextView) activity.findViewById(textId)).getText().toString();
	}

	/** Every text shown under a view, in screen order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The text of the app's own toast, which has a custom view. */
	protected static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
	}
}
