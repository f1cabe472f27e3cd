/*
 * Static helpers for network status, encrypted private-file storage, time labels, photo capture
 * and crop intents, base64 and stream file copies, keyword bolding and the device IP address. Many
 * methods reach Android system services and resources through the LCApplication.getInstance()
 * singleton rather than a passed Context. Photo helpers share two fixed files under the external
 * cache's DCIM folder: getPhotoTakeIntent targets the "take" file and getPhotoCroppedIntent writes
 * to the "temp" file. writePrivateFile and readPrivateFile are a matched pair: one serializes a
 * String through the AES encrypt cipher, the other reads it back through the decrypt cipher.
 */
package cn.com.velrilor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.util.Base64;

import androidx.core.content.FileProvider;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import timber.log.Timber;

/**
 * Holds no state; every member is static, so callers never build an instance.
 */
public class CommonUtil {

    /**
     * Reports online as soon as any network from getAllNetworks is CONNECTED, not only the active
     * one. Any exception while querying is printed and treated as offline.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    LCApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                Network[] networks = connectivityManager.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network network : networks) {
                    networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when either system service is missing or the active network is not Wi-Fi, so a
     * null result does not show that Wi-Fi is off.
     */
    public static String getWifiSSID() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LCApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) LCApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (connectivityManager != null && wifiManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();

                // The platform gives an SSID it can decode as UTF-8 wrapped in double quotes. For
                // example, "\"Home\"" becomes Home, and an unquoted value is returned unchanged.
                if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                } else {
                    return ssid;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Returns true only when the object was written and flushed. A failure while closing is
     * printed but does not change the result.
     */
    public static boolean writePrivateFile(Context context, String filename, String str) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file instead of appending.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // The ObjectOutputStream header and the String both pass through the cipher before
            // reaching the file, so a plain reader cannot parse the file.
            oos = new ObjectOutputStream(new CipherOutputStream(fos, AES.getEncryptCipher()));
            oos.writeObject(str);
            oos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (oos != null) {
                    // Closing the object stream also closes the wrapped streams. The separate
                    // fos.close covers the case where opening the file worked but building the
                    // cipher or object stream threw.
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns null when the file is missing, when decryption or deserialization fails, or when the
     * stored object is not a String; the ClassCastException is caught like any other Exception.
     */
    public static String readPrivateFile(Context context, String filename) {
        String result = null;
        InputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(
                    new CipherInputStream(fis, AES.getDecryptCipher()));
            result = (String) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * getFileStreamPath resolves the same app-private directory that openFileOutput writes to. A
     * file that is already absent counts as a successful delete.
     */
    public static boolean deletePrivateFile(Context context, String fileName) {
        File target = context.getApplicationContext().getFileStreamPath(fileName);
        if (target.exists()) {
            return target.delete();
        } else {
            return true;
        }
    }

    /**
     * 根据周期返回开始时间
     */
    public static long getStartTimeInPeriod(int type) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Every period starts at local midnight. Yesterday starts at yesterday 00:00. Last week goes
        // back 6 days, giving 7 calendar days including today. Last month goes back 29 days,
        // giving 30. Any other type gives today's midnight.
        switch (type) {
            case Constants.PERIOD_YESTERDAY:
                c.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case Constants.PERIOD_LAST_WEEK:
                c.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case Constants.PERIOD_LAST_MONTH:
                c.add(Calendar.DAY_OF_MONTH, -29);
                break;
            default:
                break;
        }
        return c.getTimeInMillis();
    }

    /**
     * Turns a 24-hour value into a 12-hour label using the localized gen_am and gen_pm strings.
     * Traced through the branches: 0 gives "12 am", 9 gives "09 am", 12 gives "12 pm", and 15
     * gives 15 - 12 = "03 pm".
     */
    public static String getTimeDisplayAbbr(int hour) {
        String timeStampShow;
        if (hour == 0) {
            timeStampShow = String.format(Locale.getDefault(), "12 %s",
                    LCApplication.getInstance().getContext().getString(R.string.gen_am));
        } else if (hour < 12) {
            timeStampShow = String.format(Locale.getDefault(), "%02d %s", hour,
                    LCApplication.getInstance().getContext().getString(R.string.gen_am));
        } else if (hour == 12) {
            timeStampShow = String.format(Locale.getDefault(), "12 %s",
                    LCApplication.getInstance().getContext().getString(R.string.gen_pm));
        } else {
            timeStampShow = String.format(Locale.getDefault(), "%02d %s", hour - 12,
                    LCApplication.getInstance().getContext().getString(R.string.gen_pm));
        }
        return timeStampShow;
    }

    /**
     * Formats in the default time zone and drops the year, so a timestamp on March 5 of any year
     * gives "03/05".
     */
    public static String getDateDisplayAbbr(long date) {
        return new SimpleDateFormat("MM/dd", Locale.getDefault())
                .format(new Date(date));
    }


    public static File getPhotoTakeFile() {
        return getPhotoFile("take");
    }

    public static File getPhotoTempFile() {
        return getPhotoFile("temp");
    }

    /**
     * The name is "p" + suffix + "_avatar.jpg", so "take" gives ptake_avatar.jpg and "temp" gives
     * ptemp_avatar.jpg. Each call returns the same path, so a new photo replaces the earlier one.
     */
    private static File getPhotoFile(String suffix) {
        File cacheDir = LCApplication.getInstance().getExternalCacheDir();
        File dir = new File(cacheDir, Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            // The result of mkdirs is ignored. If the folder cannot be created, the failure only
            // shows later when something writes the file.
            dir.mkdirs();
        }
        Timber.d("Result: Profile directory = %s", dir.getAbsolutePath());
        String filename = String.format(Locale.getDefault(), "p%s_avatar.jpg", suffix);
        return new File(dir, filename);
    }

    public static Uri getPhotoUri(File file) {
        if (file == null) {
            return null;
        }
        Context context = LCApplication.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "cn.com.velrilor.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Deletes any earlier capture first, so the take file exists afterwards only if the camera
     * writes a new one.
     */
    public static Intent getPhotoTakeIntent() {
        File takePhotoFile = CommonUtil.getPhotoTakeFile();
        if (takePhotoFile.exists()) {
            takePhotoFile.delete();
        }
        Context context = LCApplication.getInstance().getContext();
        Uri uri = getPhotoUri(takePhotoFile);
        if (uri == null) {
            return null;
        }
        Timber.d("Result: Uri = %s", uri.toString());
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app stores the full image at this URI.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(takePhotoIntent, 0);
        // The first resolving activity is the default. The first one whose package name contains
        // "android.camera" replaces it and ends the search. For example, with [com.x.gallery,
        // com.android.camera2], the second is chosen. If nothing resolves, the component stays
        // null and the intent remains implicit.
        ComponentName superComponent = null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            if (superComponent == null) {
                superComponent = new ComponentName(packageName, className);
            }
            if (resolveInfo.activityInfo.packageName.contains("android.camera")) {
                superComponent = new ComponentName(packageName, className);
                context.grantUriPermission(packageName, uri, 0);
                break;
            }
        }
        takePhotoIntent.setComponent(superComponent);
        // The chooser is built on a gallery pick and adds the camera intent as an extra initial
        // option, so the user sees both sources in one list.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent = Intent.createChooser(pickPhotoIntent, "Choose");
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
        return intent;
    }

    public static Intent getPhotoCroppedIntent(Uri input) {
        // The crop result goes to the temp file, so the take file that was passed in as input is
        // never overwritten.
        File avatarFile = CommonUtil.getPhotoTempFile();
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        Uri outputUri = CommonUtil.getPhotoUri(avatarFile);
        if (outputUri == null) {
            return null;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // These grant flags apply to the data URI, the input image, for the activity that receives
        // the intent. The output URI is granted separately below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 300);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false, no bitmap comes back in the result intent, so the cropped image
        // must be read from the temp file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scaleUpIfNeeded", true);

        Context context = LCApplication.getInstance().getContext();
        // The first activity that resolves the crop action is targeted explicitly and granted read
        // and write access on the output URI.
        // With none, null is returned, as when the output URI cannot be made.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            return null;
        }
        ResolveInfo resolveInfo = resolveInfos.get(0);
        ComponentName superComponent = new ComponentName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name);
        context.grantUriPermission(resolveInfo.activityInfo.packageName, outputUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setComponent(superComponent);
        return intent;
    }


    /**
     * Decodes the image file and closes it. A missing file throws FileNotFoundException; one that
     * BitmapFactory cannot decode gives null.
     */
    public static Bitmap decodeBitmap(File file, BitmapFactory.Options options) throws FileNotFoundException {
        // When options has inJustDecodeBounds set, BitmapFactory returns null and fills only the
        // size fields of options.
        FileInputStream inputStream = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file into one array sized by file.length(). If a single read returns fewer
     * bytes, the IOException is caught and null is returned.
     */
    public static String getBase64FromFile(File file) {
        if (!file.exists()) {
            return null;
        }
        String base64Str = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] photoBytes = new byte[(int) file.length()];
            if (fis.read(photoBytes) < file.length()) {
                throw new IOException("Failed: Not complete");
            }

            // Base64.DEFAULT wraps lines and ends the output with a newline. For example, 3 bytes
            // give 4 characters plus "\n". getFileFromBase64 decodes with the same flag, which
            // accepts those newlines.
            base64Str = Base64.encodeToString(photoBytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64Str;
    }

    /**
     * Despite the name, this decodes the string and writes the bytes to filePath, replacing any
     * existing file. An empty path or empty data returns without touching the disk.
     */
    public static void getFileFromBase64(String filePath, String base64) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(base64)) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, which is not an
            // IOException. It reaches the caller after the file was already opened, and the
            // finally block closes it.
            byte[] photoBytes = Base64.decode(base64, Base64.DEFAULT);
            fos.write(photoBytes);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams whether or not
     * the copy failed, so callers must not reuse either stream.
     */
    public static void copyFile(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first case-sensitive match is bolded. For example, text "apple pie apple" with
     * keyword "apple" bolds characters 0 to 5, and an empty keyword or no match returns the text
     * unstyled.
     */
    public static SpannableStringBuilder getBoldOfKeyword(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(keyword)) {
            int start = text.indexOf(keyword);
            if (start >= 0) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static String getIP() {
        String ipaddress = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) LCApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String netType = null;

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                netType = networkInfo.getTypeName();
            }
        }
        // Compares the type name the platform gives, "WIFI", and does not look at the network's
        // state.
        if ("WIFI".equals(netType)) {
            WifiManager wifiManager = (WifiManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ipaddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            }
            Timber.d("Result: IP from WIFI manager = %s", ipaddress);
        }
        // Used when the active network is not Wi-Fi or no Wi-Fi service exists. Null is returned
        // if no interface has a non-loopback IPv4 address or the scan throws.
        if (TextUtils.isEmpty(ipaddress)) {
            try {
                // Takes the first non-loopback IPv4 address of each interface; the last interface found wins
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            ipaddress = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return ipaddress;
    }

}
