/*
 * Static helpers for network status, loading two asset fonts, copying streams, and fetching images
 * into the app directory on external storage. downloadImageAsync skips files that are already
 * present and non-empty. Otherwise it delegates to downloadFile and bumps a shared counter that
 * imageDownloadCounter reports. getAndroidVersion maps the running SDK level to a release label.
 */
package com.raldador.utils;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class Utils {


    public static int count;
    public static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    public static int version = 1;
    /**
     * Counts download attempts made by downloadImageAsync, whether they succeed or fail; it is
     * never reset here.
     */
    public static int downloadImage = 0;


    public static Boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network counts as offline; a connection that is still being set up
        // counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the light face from the app's assets on each call.
     */
    public static Typeface fontType(Context cntx) {

        //loading custom font type
        Typeface typeFace = Typeface.createFromAsset(cntx.getAssets(),
                "HELVETICANEUE-LIGHT.OTF");


        return typeFace;
    }

    public static Typeface fontTypeBold(Context cntx) {

        //loading custom font type
        Typeface typeFace = Typeface.createFromAsset(cntx.getAssets(),
                "HELVETICABOLD.TTF");


        return typeFace;
    }

    /**
     * Copies in 1024-byte chunks until read signals end of stream with -1. Any exception stops the
     * copy without notice. Neither stream is closed, so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * downloadFile runs on the calling thread, so this call blocks for the whole transfer.
     */
    public static String downloadImageAsync(String imageUrl, String imageName) {
        // Stays empty when the file is already on disk, so callers can tell a skipped download
        // from complete or error.
        String response = "";

        File fPng = new File(Constant.DEFAULT_APP_DIRECTORY
                + File.separator + imageName);
        // A zero-length file counts as absent and is fetched again.
        if (fPng.exists() && fPng.length() > 0) {
            System.out.println("file exit " + fPng);
        } else {
            response = Utils.downloadFile(imageUrl, imageName,
                    Constant.DEFAULT_APP_DIRECTORY);

            downloadImage = downloadImage + 1;
        }

        return response;
    }

    public static int imageDownloadCounter() {
        return downloadImage;
    }

    public static String downloadFile(String imageUrl, String filename, String filePath) {
        int downloadedSize = 0;
        try {

            // Only spaces are escaped, for example a b.png becomes a%20b.png; other characters
            // pass through unchanged.
            URL url = new URL(imageUrl.replaceAll(" ", "%20"));
            System.out.println("URL :::::: " + url);
            /* Making a URL connection */
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoOutput(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            /* Target directory */
            File SDCardRoot = new File(filePath);

			/* make a directory on sdcard */
            SDCardRoot.mkdirs();

			/* create a new file , to save download image */
            File file = new File(SDCardRoot, filename);

			/* Output stream for the downloaded file */
            FileOutputStream fileOutput = new FileOutputStream(file);

            /* Define InputStreams to read */
            InputStream inputStream = urlConnection.getInputStream();

            /* Read bytes to the Buffer */
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
            }
            // The output is closed only on success. After an exception the stream stays open and the
            // partial file is deleted, so downloadImageAsync fetches it again.
            fileOutput.close();
            return "complete";
        } catch (SQLException e) {
            e.printStackTrace();
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            new File(filePath, filename).delete();
            return "error";
        }

    }


    /**
     * This is an instance method, unlike the rest of the class, so it needs a Utils object.
     */
    public String getAndroidVersion()

    {

        // This local shadows the static version field, which stays unchanged.
        String version = "";

        // SDK levels outside ECLAIR_MR1 to ICE_CREAM_SANDWICH return an empty string.
        switch (Build.VERSION.SDK_INT)

        {

            // For example, FROYO yields Android 2.2.
            case Build.VERSION_CODES.ECLAIR_MR1:

                version = "Android 2.1";

                break;

            case Build.VERSION_CODES.FROYO:

                version = "Android 2.2";

                break;

            case Build.VERSION_CODES.GINGERBREAD:

                version = "Android 2.3";

                break;

            case Build.VERSION_CODES.GINGERBREAD_MR1:
                version = "Android 2.3.3.";

                break;

            case Build.VERSION_CODES.HONEYCOMB:
                version = "Android 3.0.";

                break;

            case Build.VERSION_CODES.HONEYCOMB_MR1:
                version = "Android 3.1.";

                break;

            case Build.VERSION_CODES.HONEYCOMB_MR2:
                version = "Android 3.2.";

                break;

            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                version = "Android 4.0.";

                break;

        }

        return version;

    }
}
