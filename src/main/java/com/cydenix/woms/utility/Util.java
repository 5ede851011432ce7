/*
 * Static helpers that the screens call to check device settings, show alerts, test the distance to
 * a site, prepare camera pictures and draw a menu badge. The typefaces and the notification flag
 * are public static fields shared by all screens. isWithinRadius reads the site and its radius
 * setting through the DAOs, so those tables must be filled before it runs. compressImage decodes
 * the camera file at a power-of-two sample size, stamps it and writes a JPEG copy next to the
 * source. createScaledBitmap and bitmapToStringBase64 shrink and encode bitmaps.
 */
package com.cydenix.woms.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.ConfigMobileApp;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.dao.ConfigMobileDAO;
import com.cydenix.woms.dao.SiteDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    public static Typeface regular;
    public static Typeface bold;
    public static Typeface light;

    // "1" while a notification has arrived that the task lists have not been refreshed for yet.
    public static String isNotif;

    /**
     * Longest side, in pixels, that the sample-size loop in compressImage shrinks a decoded
     * picture to or below.
     */
    private static final int MAX_PICTURE_SIZE = 1024;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected; a network that
        // is present but not yet connected also gives false.
        return info != null && info.isConnected();
    }

    public static void showAlertNotConnected(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.check_your_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isMockLocationSettingsON(Context context) {
        String allowMock = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // An absent setting counts as off; any value other than "0" counts as on.
        return allowMock != null && !allowMock.equals("0");
    }

    public static boolean isAutomaticDateTimeAndTimeZone(Context context) {
        // Both automatic time and automatic time zone must be on; an absent setting reads as 0 and
        // so gives false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The allowed radius comes from tconfig_mobile_app, chosen by order type ("pm" or "cm") and
     * the site type (rooftop or greenfield); its unit is metres unless the config says "km".
     */
    public static boolean isWithinRadius(String siteId, String type, double latitude, double longitude, Activity activity) {
        Site site = new SiteDAO(activity).getSiteBySiteId(siteId);
        boolean rooftop = Constants.SITE_TYPE_ROOFTOP.equals(site.getSiteType());
        String configId;
        // Any type other than the CM constant, null included, takes the PM configs.
        if (Constants.CM_TYPE.equals(type)) {
            configId = rooftop ? Constants.CONFIG_CM_ROOFTOP : Constants.CONFIG_CM_GREENFIELD;
        } else {
            configId = rooftop ? Constants.CONFIG_PM_ROOFTOP : Constants.CONFIG_PM_GREENFIELD;
        }
        ConfigMobileApp config = new ConfigMobileDAO(activity).getConfigMobileById(configId);
        double radius = config.getConfigValue();
        // For example, a value of 0.5 with unit "km" becomes 500 metres; any other unit, null
        // included, leaves the value as metres.
        if ("km".equalsIgnoreCase(config.getConfigValueUnit())) {
            radius = radius * 1000;
        }
        try {
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0]; a point exactly on
            // the radius still counts as within it.
            Location.distanceBetween(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()),
                    latitude, longitude, distance);
            return distance[0] <= radius;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static void showNotWithinRadius(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_within_radius)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Writes a smaller JPEG copy of the camera picture beside it, stamped with the site, the time
     * and the coordinates, and returns the copy's file Uri (the original's Uri if it can't be read).
     */
    public static Uri compressImage(Uri photo, String siteId, String siteName, String dateTime, String latitude, String longitude) {
        String path = photo.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the width and height into options; it loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Each doubling halves both sides. For a 4000x3000 picture: 4000/1 = 4000, then 4000/2 =
        // 2000, then 4000/4 = 1000 ≤ 1024, so the sample size is 4 and the result is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PICTURE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // If the file cannot be read, outWidth and outHeight are -1, so the loop above does not
        // run; this decode then returns null and the original Uri comes back.
        if (decoded == null) {
            return photo;
        }
        // A bitmap from decodeFile may be immutable, and a Canvas needs a mutable one, so the
        // stamp is drawn on an ARGB_8888 mutable copy.
        Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Text size follows the picture width: 1000 px gives 1000/30 = 33, and anything under 360
        // px stays at 12.
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 30));
        String[] lines = {siteId + " - " + siteName, dateTime, latitude + ", " + longitude};
        // The three baselines sit in the bottom three text-height bands. For a height of 750 and a
        // size of 33, they are at 651, 684 and 717.
        float y = bitmap.getHeight() - paint.getTextSize() * lines.length;
        for (String line : lines) {
            canvas.drawText(line, paint.getTextSize() / 2, y, paint);
            y += paint.getTextSize();
        }

        File source = new File(path);
        // The copy gets the source's name with "C" in front, in the same folder, so stamping the
        // same picture again overwrites the earlier copy.
        File compressed = new File(source.getParentFile(), "C" + source.getName());
        try {
            FileOutputStream out = new FileOutputStream(compressed);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return photo;
        }
        return Uri.fromFile(compressed);
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        // The longer side becomes size and the aspect ratio stays: 800x600 scaled to 200 gives
        // 200x150. Each side is kept at least 1 pixel.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static String bitmapToStringBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG is written at quality 100; Base64.DEFAULT breaks the output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static void deleteImage(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // Removes the pictures the screens took, kept in Pictures/WOMS.
    public static void deleteAllImages(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constants.IMAGE_DIRECTORY_NAME);
        // listFiles returns null when the folder does not exist or cannot be listed, and then
        // nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // Draws the count on the ic_badge layer of a layer-list menu icon; nothing shows for 0.
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // An existing badge on the layer is reused; otherwise a new BadgeDrawable replaces
        // whatever that layer held.
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable();
        badge.setCount(count);
        // mutate gives this icon its own state, so swapping the layer does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public static boolean checkPermission(Activity activity) {
        // True only when every permission in the list is granted; the first one not granted
        // returns false.
        for (String permission : Constants.PERMISSIONS_LIST) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, Constants.PERMISSIONS_LIST, Constants.PERMISSION_CODE);
    }

    /**
     * Red circle with the count in white bold text in the top-right corner of its bounds. It draws
     * nothing while the count string is empty.
     */
    static class BadgeDrawable extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String count = "";

        BadgeDrawable() {
            circle.setColor(Color.RED);
            text.setColor(Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextAlign(Paint.Align.CENTER);
        }

        void setCount(int count) {
            // A count of zero or below becomes the empty string, which draw skips.
            this.count = count > 0 ? Integer.toString(count) : "";
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (count.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            // For 48x48 bounds, the radius is 12 and the centre is 12 in from the right and top
            // edges. The text size is 16.8 and the baseline sits 6 below the centre, so the digits
            // land near the middle of the circle.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, circle);
            text.setTextSize(radius * 1.4f);
            canvas.drawText(count, cx, cy + radius / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
