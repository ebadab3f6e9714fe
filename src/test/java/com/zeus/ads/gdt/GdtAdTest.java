/*
 * Exercises the GdtAd ad plugin and YunbuAdsManager. Each test builds AppActivity and creates a
 * plugin through plugin() as the framework would. It attaches recorder proxies that add the names
 * of calls to the shared events list, and advances the main looper with idle() so delayed closes
 * and rewards run. Agreeing to the privacy policy through ZeusSDK gates the start of GDT: loads
 * fail before it and succeed after it. Starts are counted through the plugin's log lines, and
 * results reaching the game are read from NativeCalls.
 */
package com.zeus.ads.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.qxxy.cookingcity.R;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.YunbuAdsManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtAdTest {

    private static final String APP_ID = "1000000001";

    /**
     * Filled in call order by every recorder and loadOnShow proxy. JUnit builds a new instance per
     * test, so the list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void gdtWaitsForThePolicyAndStartsOnce() {
        // Cleared so that the count of pop callbacks below includes only this test's loads.
        NativeCalls.clear();
        YunbuAdsManager.LoadAdsOnSdk();
        idle(0);
        // Loads fail (GDT not started): the game hears result 4 for the video and both pop ads.
        assertFalse(YunbuAdsManager.canPlayVideo());
        assertEquals(4, NativeCalls.last("YunbuAdsManager.handleVideoAdCallback")[1]);
        assertEquals(2, NativeCalls.of("YunbuAdsManager.handlePopAdCallback").stream().filter(c -> (int) c[1] == 4).count());

        ZeusSDK.getInstance().agreePrivacyPolicy();
        // The first agreement starts GDT, which the plugin logs as onStartSuccess.
        assertTrue(startLogs() > 0);
        YunbuAdsManager.LoadAdsOnSdk();
        idle(0);
        assertTrue(YunbuAdsManager.canPlayVideo());
        assertTrue(YunbuAdsManager.CanShowPop(0));

        // A second agreement must not start it again, so the count of start logs must stay the
        // same.
        long started = startLogs();
        ZeusSDK.getInstance().agreePrivacyPolicy();
        assertEquals(started, startLogs());
    }

    @Test
    public void nativeInterstitialShowsItsDialogAndReportsCloseAndReward() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        IInterstitialAd ad = plugin().createNativeInterstitialAd(activity, "2000000000000002");
        ad.setAdListener(recorder(IInterstitialAdListener.class));
        ad.load(recorder(OnAdLoadListener.class));
        assertTrue(ad.isReady());

        ad.show("pop", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad view carries the tag gdt_native. Its grandparent is the dialog content, whose
        // second child is the close button.
        ViewGroup content = (ViewGroup) dialog.getWindow().getDecorView().findViewWithTag("gdt_native").getParent().getParent();
        ImageView close = (ImageView) content.getChildAt(1);
        assertNotNull(close.getDrawable()); // zeus_ads_gdt_ic_native_ad_close
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The looper is advanced so that delayed close work runs before the dialog is checked.
        idle(500);
        assertFalse(dialog.isShowing());
        // Closing without a click gives onAdRewardFailed after onAdClose.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClose", "onAdRewardFailed"), events);
        // After a further second the ad is ready again, so the next show needs no explicit load.
        idle(1000);
        assertTrue(ad.isReady());

        // A click earns the reward; a picture ad closes itself 1 s later.
        events.clear();
        ad.show("pop", false);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("gdt_native").performClick();
        // One and a half seconds covers the one-second self-close, so the close and the reward are
        // both recorded.
        idle(1500);
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose", "onAdReward"), events);
    }

    @Test
    public void popAdsRefuseALoadFromTheirShowCallback() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        IFullScreenVideoAd video = plugin().createFullScreenVideoAd(activity, "2000000000000003");
        IInterstitialAd pop = plugin().createInterstitialAd(activity, "2000000000000002");
        video.setAdListener(loadOnShow(IFullScreenVideoAdListener.class, () -> video.load(recorder(OnAdLoadListener.class))));
        pop.setAdListener(loadOnShow(IInterstitialAdListener.class, () -> pop.load(recorder(OnAdLoadListener.class))));
        // The first loads pass null listeners, so their success adds no events and the expected
        // list begins with onAdShow.
        video.load(null);
        pop.load(null);

        video.show("pop");
        pop.show("pop", false);
        // Each listener tries to load from inside onAdShow. The onAdError that follows each
        // onAdShow shows that this nested load is refused, while the video still reports its start
        // and finish.
        assertEquals(Arrays.asList("onAdShow", "onAdError", "onVideoPlayStart", "onVideoPlayFinish", "onAdShow", "onAdError"), events);
    }

    @Test
    public void splashInflatesItsLayoutShowsAndReportsClickAndDismiss() {
        // No policy accepted: the splash starts GDT itself.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ISplashAd splash = plugin().createSplashAd(activity, "2000000000000006", container, "Cooking City", "Cook and serve");
        splash.setAdListener(recorder(ISplashAdListener.class));
        // Showing inflates the plugin's layout into the container, filling the title and
        // description from the texts given to createSplashAd and hiding the logo view.
        splash.show("launch");

        assertEquals("Cooking City", ((TextView) container.findViewById(R.id.zeus_ads_gdt_splash_title)).getText().toString());
        assertEquals("Cook and serve", ((TextView) container.findViewById(R.id.zeus_ads_gdt_splash_desc)).getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.zeus_ads_gdt_splash_logo_view).getVisibility());
        View ad = container.findViewWithTag("gdt_splash");
        // The ad view sits directly inside the layout's splash container.
        assertEquals(R.id.zeus_ads_gdt_splash_container, ((View) ad.getParent()).getId());
        ad.performClick();
        // Five seconds after the click the splash has removed itself, so the tag lookup finds
        // nothing.
        idle(5000);
        assertNull(container.findViewWithTag("gdt_splash"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), events);
    }

    /** The plugin as the framework sets it up: created by name, then init with the app id. */
    private GdtAd plugin() {
        GdtAd plugin = new GdtAd();
        plugin.init(activity, new AdInitParams(APP_ID));
        return plugin;
    }

    private static long startLogs() {
        // Counts the plugin's log lines, tagged with its class name, that mention onStartSuccess.
        // Tests compare this count before and after an agreement.
        return ShadowLog.getLogsForTag(GdtAd.class.getName()).stream().filter(l -> l.msg.contains("onStartSuccess")).count();
    }

    /** A listener that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods such as toString, equals and hashCode are answered by the events
            // list, so they are never recorded as listener calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(events, args);
            }
            events.add(method.getName());
            return null;
        });
    }

    /** A recorder that runs {@code load} after it records onAdShow. */
    @SuppressWarnings("unchecked")
    private <T> T loadOnShow(Class<T> type, Runnable load) {
        T recorder = recorder(type);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The call is recorded first, so onAdShow is in events before anything the nested load
            // adds.
            Object result = method.invoke(recorder, args);
            if (method.getName().equals("onAdShow")) {
                load.run();
            }
            return result;
        });
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
