/*
 * IntentService base for geofence alerts. Subclasses supply an ActivityClasses that names the home
 * screen and the activities opened from enter and exit notifications. The hash of a fixed string
 * serves as both notification id and pending-intent request code, so a new welcome or leaving
 * alert replaces the last one of its kind and can be cancelled by that id. Incoming intents are
 * only logged.
 */
package com.evsavia.services.geofence;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evsavia.ActivityClasses;
import com.evsavia.data.Hospital;
import com.evsavia.utilities.ResourceHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGeofenceService extends IntentService {

	private static final Logger logger = LoggerFactory.getLogger(AbstractGeofenceService.class);
	// Manually managed notification ids
	private static final String FENCE_ID = "lakeside-geofence-id";
	private static final String FENCE_LEAVING_ID = "lakeside-leaving-geofence-id";
	
	
	/**
	 * Resolves the launcher icon by name when notifications are built.
	 */
	private final ResourceHandle resources = new ResourceHandle(this);
	
	public AbstractGeofenceService() {
		// IntentService uses this name for its worker thread.
		super("LakesideGeofenceService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		logger.debug("handle intent");
	}

	private void cancelWelcomeNotification() {
		// This is the same id showWelcomeNotification uses, which is what lets this cancel that
		// notification.
		int id = FENCE_ID.hashCode();
		cancelNotification(id);
	}

	private void cancelNotification(int id) {
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}

	private void cancelLeavingNotification() {
		int id = FENCE_LEAVING_ID.hashCode();
		cancelNotification(id);
	}

	private void showWelcomeNotification(Hospital emersonHospital) {
		int id = FENCE_ID.hashCode();
		final String message = emersonHospital.getGeoEnterMessage();
		showNotification(id, message, getActivityClasses().getGeofenceEnterNotificationActivity());
	}

	private void showLeavingNotification(Hospital emersonHospital) {
		int id = FENCE_LEAVING_ID.hashCode();
		final String message =  emersonHospital.getGeoExitMessage();
		showNotification(id, message, getActivityClasses().getGeofenceExitNotificationActivity());
	}
	
	/**
	 * hashcodeid is both the notification id and the PendingIntent request code. With
	 * FLAG_UPDATE_CURRENT, a pending intent that already has that code is updated rather than a
	 * second one being made.
	 */
	public void showNotification(int hashcodeid, 
			String message, Class<?> notificationActivityClass) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(resources.getDrawableID("ic_launcher"))
				.setContentTitle("Lakeside").setContentText(message);

		// Set the autocancel true to remove the nofication after
		// clicking on it
		mBuilder.setAutoCancel(true);

		// When user taps the notification - show the given activity
		Intent resultIntent = new Intent(this, notificationActivityClass);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Puts home, with its parent stack, under the launched activity, so Back from it returns
		// to home.
		stackBuilder.addNextIntentWithParentStack(new Intent(this, getActivityClasses().getHomeClass()));
		// Added last so it sits on top of the back stack and is the activity shown on tap.
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				hashcodeid, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(hashcodeid, mBuilder.build());
	}
	
	public abstract ActivityClasses getActivityClasses();

}
