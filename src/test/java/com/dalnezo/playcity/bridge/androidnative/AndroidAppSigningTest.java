/*
 * Checks that AndroidAppSigning reports digests of the package's signing certificate. The test
 * installs a package whose only signature is a known five-byte certificate. It then compares the
 * MD5, SHA-1 and SHA-256 results with digests computed here. With no activity set, it expects an
 * empty string.
 */
package com.dalnezo.playcity.bridge.androidnative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dalnezo.playcity.bridge.AndroidCommon;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppSigningTest {

    /**
     * Hashes the certificate and formats each digest byte as two upper-case hex digits, joined by
     * colons. For example, digest bytes 0x0A and 0xFF give "0A:FF". For a byte argument, %02X
     * prints the unsigned value, so a negative byte such as -1 becomes "FF" and not a
     * sign-extended number.
     */
    private static String fingerprint(String algorithm, byte[] cert) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
            out.append(out.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return out.toString();
    }

    @Test
    public void fingerprintsOfThePackageSignature() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        byte[] cert = {0x0A, (byte) 0xFF, 0x10, 0x00, 0x7F};
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The package info is re-installed with the new signature array so that later lookups of
        // this package return the test certificate.
        info.signatures = new Signature[]{new Signature(cert)};
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertEquals(fingerprint("MD5", cert), AndroidAppSigning.getMD5());
        assertEquals(fingerprint("SHA1", cert), AndroidAppSigning.getSHA1());
        assertEquals(fingerprint("SHA256", cert), AndroidAppSigning.getSHA256());

        // With no activity there is no package manager to ask, and the expected result is an empty
        // string rather than an exception.
        AndroidCommon.appActivity = null;
        assertEquals("", AndroidAppSigning.getMD5());
    }
}
