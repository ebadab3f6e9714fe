/*
 * Extracts a zip archive into a directory, both named in a JSON string, and returns true only if
 * every entry was handled. unzip walks the entries in order and rejects any whose resolved path
 * leaves the destination. It creates directories itself and passes file entries to extractFile,
 * which copies the bytes of the current entry. The first failure stops the walk and returns false,
 * and files already written stay on disk.
 */
package com.dalnezo.playcity.bridge.androidnative;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

    private static final String TAG = "UnzipUtility";

    private static final int BUFFER_SIZE = 4096;

    /**
     * Extracts a zip file specified by the zipFilePath to a directory specified by
     * destDirectory (will be created if does not exists)
     */
    public static boolean unzip(String jsonString) {
        try {
            JSONObject jsonObject = JSONUtils.toObject(jsonString);
            String zipFilePath = JSONUtils.getString(jsonObject,"zip_file_path");
            String destDirectory = JSONUtils.getString(jsonObject,"dest_directory");

            File destDir = new File(destDirectory);

            // If the destination cannot be created, the method fails before the archive is opened.
            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    return false;
                }
            }

            boolean result = true;
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry entry = zipIn.getNextEntry();
            // iterates over entries in the zip file
            while (entry != null) {
                String filePath = destDirectory + File.separator + entry.getName();
                // reject entries that would end up outside the destination directory
                if (!new File(filePath).getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                    result = false;
                    break;
                }
                if (!entry.isDirectory()) {
                    // if the entry is a file, extracts it
                    if (!extractFile(zipIn, filePath)) {
                        result = false;
                        break;
                    }
                } else {
                    // if the entry is a directory, make the directory
                    File dir = new File(filePath);
                    // mkdirs returns false when the directory already exists, so isDirectory
                    // accepts that case.
                    if (!dir.mkdirs() && !dir.isDirectory()) {
                        result = false;
                        break;
                    }
                }
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
            zipIn.close();

            return result;
        } catch (IOException e) {
            // Any IOException, such as a missing archive, is logged and reported as false.
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Extracts a zip entry (file entry)
     */
    private static boolean extractFile(ZipInputStream zipIn, String filePath) {
        try {
            // The parent is taken from the last "/", which creates the folders for a file whose
            // directory entry comes later in the archive or is absent.
            File parentFile = new File(filePath.substring(0, filePath.lastIndexOf("/")));
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
                byte[] bytesIn = new byte[BUFFER_SIZE];
                int read = 0;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // only this entry's bytes are copied.
                while ((read = zipIn.read(bytesIn)) != -1) {
                    bos.write(bytesIn, 0, read);
                }
            }
            return true;
        } catch (IOException exception) {
            Log.e(TAG, exception.getMessage());
            return false;
        }
    }
}
