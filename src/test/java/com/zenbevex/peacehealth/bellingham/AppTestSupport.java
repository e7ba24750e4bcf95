package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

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

	/** The text of the latest toast, which the app shows in its own layout. */
	protected static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
	}

	/** Creates, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Clicks the list row that shows the text, as a tap does, and returns the intent it started. */
	protected static Intent clickRow(Activity activity, String text) {
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			ArrayList<android.view.View> found = new ArrayList<android.view.View>();
			row.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
			for (android.view.View v : found) {
				if (((android.widget.TextView) v).getText().toString().equals(text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					shadowOf(Looper.getMainLooper()).idle();
					return shadowOf(activity).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Grants the location permissions, enables the network location provider and connects Wi-Fi,
	 * which the app's location screens check before they ask for a fix.
	 */
	protected static void networkLocationOn() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo
				.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// The shadow's networks have no type names, which the app compares.
		for (android.net.NetworkInfo info : connectivity.getAllNetworkInfo()) {
			org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Delivers a location fix from the network provider. */
	protected static void simulateFix(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
