// Stand-in for the Play APK-expansion zip library's APKExpansionSupport: opens the app's main and
// patch expansion files in the save folder as one ZipResourceFile.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** Null if neither file is there. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        ZipResourceFile zip = null;
        String[] names = { Helpers.getExpansionAPKFileName(ctx, true, mainVersion),
                Helpers.getExpansionAPKFileName(ctx, false, patchVersion) };
        for (String name : names) {
            String path = Helpers.generateSaveFileName(ctx, name);
            if (new File(path).isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(path);
                } else {
                    zip.addPatchFile(path);
                }
            }
        }
        return zip;
    }
}
