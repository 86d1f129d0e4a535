/*
 * Returns the public Downloads directory path with a trailing separator, ready for a file name.
 */
package com.bradanix.xingainianyingyu.tools;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    //下载目录，以分隔符结尾
    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
    }
}
