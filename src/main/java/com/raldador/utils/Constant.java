/*
 * Shared static locations: the app folder on external storage, its folder name, and the image
 * download base URL.
 */
package com.raldador.utils;

import android.os.Environment;

public class Constant {
    public static String DEFAULT_APP_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.raldador/DermInRev";
    public static String FOLDER_NAME = "DermInRev";
    public static String DOWNLOAD_IMAGE_PATH = "http://images.example/";


}
