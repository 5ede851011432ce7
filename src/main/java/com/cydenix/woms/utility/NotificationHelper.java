/*
 * Posts and updates one progress notification per instance for sync, image upload or answer
 * submission. createNotification must run first, because it picks the title and the progress,
 * completed and failed texts for the given id. It also stores the builder, manager and
 * notification id that every later method reuses. While work runs, the notification is ongoing and
 * has no tap action. setCompleted or setFailed removes the bar, makes it dismissible and lets a
 * tap open MainActivity.
 */
package com.cydenix.woms.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.MainActivity;

public class NotificationHelper {
    private final Context myContext;

    /**
     * These values match the cases handled in createNotification.
     */
    public static final int SYNCHRONIZE_NOTIFICATION = 1;
    public static final int UPLOAD_IMAGE_NOTIFICATION = 2;
    public static final int SUBMIT_ANSWER_NOTIFICATION = 3;

    private NotificationCompat.Builder mBuilder;
    private PendingIntent pendingIntent;
    private NotificationManager mNotifyManager;
    private Intent intent;
    /**
     * Id this instance posts under; posting again with the same id replaces the notification
     * already shown.
     */
    private int notif_id;
    private String title;
    private String message;
    private String completed;
    private String failed;

    public NotificationHelper(Context context) {
        myContext = context;
    }

    public void createNotification(int notificationId) {

        switch (notificationId) {
            case 1:
                intent = new Intent(myContext, MainActivity.class);
                notif_id = 1;
                title = myContext.getString(R.string.sync_title);
                message = myContext.getString(R.string.loading_please_wait);
                completed = myContext.getString(R.string.notif_sync_complete);
                failed = myContext.getString(R.string.notif_sync_failed);
                break;
            case 2:
                intent = new Intent(myContext, MainActivity.class);
                notif_id = 2;
                title = myContext.getString(R.string.upload_title);
                message = myContext.getString(R.string.upload_message);
                completed = myContext.getString(R.string.notif_upload_complete);
                failed = myContext.getString(R.string.notif_upload_failed);
                break;
            case 3:
                intent = new Intent(myContext, MainActivity.class);
                // Uses id 2 like the upload case, so a submit notification replaces an upload
                // notification that is still shown.
                notif_id = 2;
                title = myContext.getString(R.string.submit_title);
                message = myContext.getString(R.string.submit_message);
                completed = myContext.getString(R.string.notif_submit_complete);
                failed = myContext.getString(R.string.notif_submit_failed);
                break;
        }

        // Request code 0 for every kind means all kinds share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes.
        pendingIntent = PendingIntent.getActivity(myContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyManager = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(myContext);
        // Ongoing keeps it from being swiped away until setCompleted or setFailed clears the flag;
        // auto-cancel then removes it when tapped.
        mBuilder.setContentTitle(title).setContentText(message).setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true).setAutoCancel(true);
        mNotifyManager.notify(notif_id, mBuilder.build());



    }

    public void setProgress(int current, String state) {
        // Percent scale: the bar runs to 100, and state replaces the text.
        mBuilder.setProgress(100, current, false);
        mBuilder.setContentText(state);
        mNotifyManager.notify(notif_id, mBuilder.build());
    }

    public void setProgress(int current, int max) {
        mBuilder.setProgress(max, current, false);
        // For current 3 and max 10, the text is the stored message followed by 3 of 10.
        mBuilder.setContentText(message + " " + current + " of " + max );
        mNotifyManager.notify(notif_id, mBuilder.build());
    }

    public void setCompleted() {
        // A max and progress of zero remove the bar.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentText(completed);
        // The tap action is attached only now, so tapping while progress is shown does nothing.
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOngoing(false);
        mNotifyManager.notify(notif_id, mBuilder.build());

    }

    public void setFailed() {
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentText(failed);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOngoing(false);
        mNotifyManager.notify(notif_id, mBuilder.build());

    }

    public void clearNotification(int id) {
        // Cancels by the given id, not notif_id, so callers pass 1 for sync and 2 for upload or
        // submit.
        mNotifyManager.cancel(id);

    }
}
