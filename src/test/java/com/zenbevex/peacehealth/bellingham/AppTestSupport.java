package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavia.StartupManager;
import com.evsavia.utilities.RegionsStaticJSON;

import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/**
 * Starts the app as Android does, against the stand-in server, for the job tests. A log server
 * on 127.0.0.1:4445 takes the events of the app's socket appender.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static StandInServer server;
	protected static final List<String> socketLog = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startServers() throws Exception {
		if (server == null) {
			startLogServer();
			server = StandInServer.start().useAsHttpProxy();
		}
	}

	private static void startLogServer() throws Exception {
		final ServerSocket socket;
		try {
			socket = new ServerSocket(4445, 5, InetAddress.getLoopbackAddress());
		} catch (java.net.BindException e) {
			// Another test run on this machine holds the port; its log server gets the events.
			return;
		}
		Thread accept = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket client = socket.accept();
						new Thread() {
							@Override
							public void run() {
								try {
									ObjectInputStream in = new ObjectInputStream(client.getInputStream());
									while (true) {
										socketLog.add(((LoggingEvent) in.readObject()).getRenderedMessage());
									}
								} catch (Exception e) {
									// The appender closed the connection.
								}
							}
						}.start();
					}
				} catch (Exception e) {
					// The socket was closed.
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Clears the app's static state, which outlives each test's application. */
	@Before
	public void resetAppState() throws Exception {
		server.setFailAll(false);
		server.setRegions(null);
		String b = "com.zenbevex.peacehealth.bellingham.";
		for (String name : new String[] {b + "DoctorDataSource", b + "LocationDataSource",
				b + "Data.UserPreferences", b + "favs.FavoritesMgr", b + "lazyload.ProviderImageLoader",
				b + "utilities.Graph", b + "utilities.ListData", b + "utilities.CurrentLocationActivity",
				"com.evsavia.data.UserPreferences", "com.evsavia.favs.FavoritesMgr",
				"com.evsavia.routing.Graph", "com.evsavia.routing.LocationDataSource",
				"com.evsavia.utilities.CurrentLocationActivity"}) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
						&& !java.lang.reflect.Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive() && f.getType() != String.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Globals.regionsJson = null;
		Globals.lastComputedLocation = null;
		RegionsStaticJSON.regionsJson = null;
		StartupManager.setFinished();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Takes the device off the network. */
	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Launches the app's first screen, as the launcher does. */
	protected static InstallActivity launch() {
		return Robolectric.buildActivity(InstallActivity.class).setup().get();
	}

	/** Clicks a button of the latest dialog. */
	protected static void click(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Launches the app, agrees to the licence and waits for the first-run install, which opens
	 * Settings. Returns the started intent.
	 */
	protected static Intent install() throws Exception {
		final InstallActivity install = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> StartupManager.isFinished() || install.isFinishing()
				|| shadowOf(install).peekNextStartedActivity() != null);
		return shadowOf(install).getNextStartedActivity();
	}

	/** Launches the app again, after the licence was agreed, and returns the intent it starts. */
	protected static Intent relaunch() throws Exception {
		final InstallActivity install = launch();
		waitFor(() -> shadowOf(install).peekNextStartedActivity() != null);
		return shadowOf(install).getNextStartedActivity();
	}

	/** The message of the latest alert dialog, or null. */
	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? null : message.toString();
	}

	/** The text of the latest toast, which the app shows in its own layout, or null. */
	protected static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.toastText);
	}

	/** Creates, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Clicks a view and returns the intent it started, or null. */
	protected static Intent click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks a button and starts the screen it opens. */
	protected static <T extends Activity> T press(Activity activity, int buttonId) throws Exception {
		return start(click(activity, buttonId));
	}

	/** Installs, then goes from the first Settings screen to Home by the nav bar. */
	protected static Home home() throws Exception {
		return openHome(click(start(install()), R.id.homebutton));
	}

	/** Starts Home from the intent that opens it, after checking that it names Home. */
	protected static Home openHome(Intent opened) throws Exception {
		assertEquals(Home.class.getName(), opened.getComponent().getClassName());
		return start(opened);
	}

	/** Clicks the list row that shows the text, as a tap does, and returns the intent it started. */
	protected static Intent clickRow(Activity activity, String text) {
		ListView list = activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				if (text(v).equals(text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					shadowOf(Looper.getMainLooper()).idle();
					return shadowOf(activity).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the row at a position of the screen's list and returns the intent it starts. */
	protected static Intent tap(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The view the list's adapter makes for a row. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of one view in every row of the screen's list. */
	protected static List<String> rows(Activity activity, int textId) {
		return rows((ListView) activity.findViewById(android.R.id.list), textId);
	}

	/** The text of one view in every row of a list. */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(row(list, i), textId));
		}
		return texts;
	}

	protected static String text(Activity activity, int textId) {
		return text(activity.findViewById(textId));
	}

	protected static String text(View view, int textId) {
		return text(view.findViewById(textId));
	}

	protected static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	/** Every text shown under a view, in screen order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(text(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The drawable resource shown by an image view. */
	protected static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Grants the location permissions, enables the network location provider and connects Wi-Fi,
	 * which the app's location screens check before they ask for a fix.
	 */
	protected static void networkLocationOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		wifi(true);
	}

	/** Sets Wi-Fi connected or not; the shadow's networks get the type names the app compares. */
	protected static void wifi(boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Delivers a location fix from the network provider. */
	protected static void simulateFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the map view at the floor image's own size and returns what it drew. */
	protected static ShadowCanvas drawn(View map) {
		map.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 320, 240);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return shadowOf(canvas);
	}
}
