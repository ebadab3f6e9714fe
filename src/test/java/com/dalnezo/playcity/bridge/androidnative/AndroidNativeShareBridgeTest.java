/*
 * Tests AndroidNativeShareBridge by catching the intents it starts on a started AppActivity. Each
 * test reads the reply sent through CallbackCPPFunction under the handler id it passed in. Native
 * calls are enabled in setUp so that those replies are recorded. Text and web shares must go
 * through a chooser, while shareToFacebook opens the page directly.
 */
package com.dalnezo.playcity.bridge.androidnative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeShareBridgeTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AndroidCommon.setNativeEnabled();
        NativeCalls.clear();
    }

    /**
     * Takes, and removes from the queue, the next intent the activity started. It asserts that
     * this is a chooser and returns the send intent wrapped inside it, so each share call must be
     * followed by exactly one call to this.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Returns the JSON reply string of the newest callback, after checking that it went to the
     * expected handler id.
     */
    private String answer(int handler) {
        Object[] call = NativeCalls.last("AndroidCommon.CallbackCPPFunction");
        assertEquals(handler, call[0]);
        return (String) call[1];
    }

    @Test
    public void sharesTextAndWeb() {
        AndroidNativeShareBridge.shareText("{\"text\":\"hello\"}", 3);
        assertEquals("hello", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("{\"result\":true}", answer(3));

        AndroidNativeShareBridge.shareWeb("{\"title\":\"A\",\"url\":\"u\"}", 4);
        // The web share text is expected to be the title in 【】 brackets, a blank line, then the
        // url.
        assertEquals("【A】\n\nu", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("{\"result\":true}", answer(4));
    }

    @Test
    public void sharesAFileAsAContentUriOfTheAppProvider() throws Exception {
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileWriter out = new FileWriter(file)) {
            out.write("png");
        }
        AndroidNativeShareBridge.shareFile("{\"filepath\":\"" + file.getPath() + "\"}", 5);

        Intent send = sharedIntent();
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file must be shared through the app's own provider, whose authority is the package
        // name plus ".fileprovider". A file at the root of getFilesDir() must appear under the
        // path "/files/shot.png".
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("image/png", send.getType());
        assertEquals("/files/shot.png", uri.getPath());
        assertEquals("{\"result\":true}", answer(5));

        // A path to a file that does not exist must still get a reply, with result false, and not
        // silently skip the callback.
        AndroidNativeShareBridge.shareFile("{\"filepath\":\"" + file.getPath() + ".missing\"}", 6);
        assertEquals("{\"result\":false}", answer(6));
    }

    @Test
    public void opensAPageInAViewer() {
        // The link is expected to open with a plain VIEW intent carrying the url as its data, with
        // no chooser.
        AndroidNativeShareBridge.shareToFacebook("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }
}
