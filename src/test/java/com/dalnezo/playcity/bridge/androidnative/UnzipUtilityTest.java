/*
 * Tests UnzipUtility.unzip against zip files built in a temporary folder. It checks that folder
 * and file entries are extracted and that a second run into the same folder also succeeds. It also
 * checks that an entry whose name climbs out of the target folder is refused and leaves no file
 * behind.
 */
package com.dalnezo.playcity.bridge.androidnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip from entry names: a name ending in "/" becomes a folder entry with no data.
     * Every other entry holds its own name as UTF-8 bytes, so the content of "res/a.txt" is
     * checked against the bytes of "res/a.txt".
     */
    private File zip(String... entries) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * Builds the JSON request unzip reads, with the zip path under "zip_file_path" and the target
     * folder under "dest_directory".
     */
    private static String args(File zip, File dest) {
        return "{\"zip_file_path\":\"" + zip.getPath() + "\",\"dest_directory\":\"" + dest.getPath() + "\"}";
    }

    @Test
    public void extractsIntoTheFolderAgainAndAgain() throws Exception {
        File zip = zip("res/", "res/a.txt", "top.txt");
        File dest = new File(tmp.getRoot(), "out");

        assertTrue(UnzipUtility.unzip(args(zip, dest)));
        assertArrayEquals("res/a.txt".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "res/a.txt").toPath()));
        assertTrue(new File(dest, "top.txt").isFile());
        // The folders exist now; a second extraction into them still succeeds.
        assertTrue(UnzipUtility.unzip(args(zip, dest)));
    }

    @Test
    public void refusesAnEntryThatEscapesTheFolder() throws Exception {
        File dest = new File(tmp.getRoot(), "out");

        // "../evil.txt" inside "out" would resolve to the temporary root. The call must return
        // false, and no file may appear at that resolved place.
        assertFalse(UnzipUtility.unzip(args(zip("../evil.txt"), dest)));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
