/*
 * Drives three dialogs on MainActivity under Robolectric. Back opens the exit dialog with the
 * native ad held by adManager; from the third launch a rate prompt appears until the user rates;
 * and the options menu opens a sheet with its ad, rate, share and social entries. The helpers idle
 * the main looper after each launch and click, so posted work has run before the test looks.
 * Launches within one test share state, so the third call to launch is the third launch the app
 * sees.
 */
package com.quanodor.farziayn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String STORE = "market://details?id=com.quanodor.farziayn";
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=com.quanodor.farziayn";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Returns the intent the click started, or null if it started none. Robolectric's
     * getNextStartedActivity also removes it from the queue, so each intent is seen once.
     */
    private static Intent click(MainActivity main, Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void backOpensTheExitDialogWithTheLoadedNativeAd() {
        MainActivity main = launch();
        // The native ad loaded at launch, compared below to show that exit replaces it.
        NativeAd ad = main.adManager.nativeAd;

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.alert_background, shadowOf(dialog.findViewById(R.id.card).getBackground()).getCreatedFromResId());
        // A back press on the dialog itself must not close it; only stay or exit does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        View adView = dialog.findViewById(R.id.native_ad_container);
        // The title view must show the string "YOUR_NATIVE_PLACEMENT_ID", and the other fields
        // must match what the loaded ad reports.
        assertEquals("YOUR_NATIVE_PLACEMENT_ID", text(adView, R.id.native_ad_title));
        assertEquals(ad.getAdBodyText(), text(adView, R.id.native_ad_body));
        assertEquals(ad.getAdSocialContext(), text(adView, R.id.native_ad_social_context));
        assertEquals(ad.getSponsoredTranslation(), text(adView, R.id.native_ad_sponsored_label));
        assertEquals(ad.getAdCallToAction(), text(adView, R.id.native_ad_call_to_action));
        assertEquals(View.VISIBLE, adView.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertTrue(((LinearLayout) adView.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);

        // Stay starts nothing, closes the dialog and leaves the task in front.
        assertNull(click(main, dialog, R.id.stay));
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        click(main, dialog, R.id.exit);
        assertFalse(dialog.isShowing());
        // Exit loads a fresh native ad for the next dialog and moves the task to the back instead
        // of finishing.
        assertNotSame(ad, main.adManager.nativeAd);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void exitDialogWithoutALoadedAdOrWithoutACallToAction() {
        MainActivity main = launch();
        // A second load with no idle after it leaves nativeAd on an ad that has not finished
        // loading when the dialog opens.
        main.adManager.loadNativeAd();
        NativeAd pending = main.adManager.nativeAd;

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no loaded ad the container stays empty, and opening the dialog starts yet another
        // load, so nativeAd changes.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.native_ad_container)).getChildCount());
        assertNotSame(pending, main.adManager.nativeAd);
        click(main, dialog, R.id.stay);

        // An ad whose hasCallToAction is false. It is loaded and then set as both nativeAd and
        // loadedAd so the dialog binds it.
        NativeAd noAction = new NativeAd(main, "NO_ACTION") {
            @Override
            public boolean hasCallToAction() {
                return false;
            }
        };
        noAction.loadAd();
        idle();
        main.adManager.nativeAd = noAction;
        main.adManager.loadedAd = noAction;

        main.onBackPressed();
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void ratePromptFromTheThirdLaunchUntilRated() {
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity third = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Баҳо монед", shadowOf(prompt).getTitle().toString());
        assertEquals("Хоҳиш мекунем, ки барномаро баҳо диҳед", shadowOf(prompt).getMessage().toString());
        assertEquals(R.drawable.icon_star, shadowOf(prompt).getIconId());
        // The positive button takes colorPrimary and the negative one the grey #ADADAD.
        assertEquals(third.getColor(R.color.colorPrimary), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(Color.parseColor("#ADADAD"), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());

        // Declining only closes the prompt and does not set isRated, so the fourth launch asks
        // again.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(third).getNextStartedActivity());

        MainActivity fourth = launch();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens the store's market URI and stores isRated as true, after which launches
        // show no prompt.
        assertEquals(STORE, shadowOf(fourth).getNextStartedActivity().getDataString());
        assertTrue(fourth.prefs.getBoolean("isRated", false));

        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionsSheetItems() {
        MainActivity main = launch();
        // The sheet reads the ad entry from prefs when it opens, so writing it here is enough for
        // the sheet to show it.
        main.prefs.edit().putString("ad_app_1_name", "Other app").putString("ad_app_1_link", "https://apps.example/other").apply();

        shadowOf(main).clickMenuItem(R.id.options);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Other app", text(sheet.getWindow().getDecorView(), R.id.ad_text));
        assertEquals("https://apps.example/other", click(main, sheet, R.id.ad).getDataString());
        assertEquals(STORE, click(main, sheet, R.id.rate).getDataString());
        // Share starts a chooser. The send intent sits in its EXTRA_INTENT, carrying the app name
        // and the web store link as text.
        Intent send = click(main, sheet, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Барномаи Фарзи Ъайни Тоҷикӣ\n" + WEB_STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(click(main, sheet, R.id.instagram).getDataString().startsWith("https://www.instagram.com/"));
        assertTrue(click(main, sheet, R.id.youtube).getDataString().startsWith("https://www.youtube.com/"));

        // With no ad name in prefs, the ad entry is hidden.
        main.prefs.edit().clear().apply();
        shadowOf(main).clickMenuItem(R.id.options);
        sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.ad).getVisibility());

        // Where no app takes market://, rate opens the store's web page.
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for any intent
        // nothing resolves. The market URI then fails, and rate must fall back to the web link
        // registered above.
        shadowOf(app).checkActivities(true);
        assertEquals(WEB_STORE, click(main, sheet, R.id.rate).getDataString());
    }
}
