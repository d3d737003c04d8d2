/*
 * Covers ViewActivity, the reading screen: opening an article from the list, the interstitial
 * shown on row taps, the text-size menu with its limits and persistence, sharing, and leaving by
 * up or back. Articles are chosen by the "item" extra, an index into the list. Text sizes are
 * compared in pixels after converting the expected sp values.
 */
package com.quanodor.farziayn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ListItem;

import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewActivity open(int item) {
        return Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("item", item)).setup().get();
    }

    /**
     * getTextSize returns pixels, so expected sp values go through the display metrics first.
     */
    private static float sp(ViewActivity view, int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, view.getResources().getDisplayMetrics());
    }

    @Test
    public void tappingARowOpensThatArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        ListItem item = (ListItem) list.getAdapter().getItem(2);

        // Position 2 must open the third list item, which is passed to ViewActivity in the started
        // intent.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());

        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, opened).setup().get();
        ActionBar bar = view.getActionBar();
        assertEquals(item.title, bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String content = ((TextView) view.findViewById(R.id.content)).getText().toString();
        assertEquals(Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY).toString(), content);
        assertFalse(content.contains("<"));

        // Started with no "item" extra, the screen shows the first article, index 0.
        ViewActivity first = Robolectric.buildActivity(ViewActivity.class).setup().get();
        assertEquals(((ListItem) list.getAdapter().getItem(0)).title, first.getActionBar().getTitle().toString());
    }

    @Test
    public void aLoadedInterstitialShowsOnATapAndAShownOneReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        InterstitialAd ad = main.adManager.interstitialAd;
        ListView list = main.findViewById(R.id.list);
        // After the idle that follows launch, the interstitial is loaded.
        assertTrue(ad.isAdLoaded());

        // The first tap shows the loaded ad, which marks it invalidated.
        list.performItemClick(null, 0, 0);
        assertTrue(ad.isAdInvalidated());

        // The next tap finds an ad that has been shown and starts a new load. It is not loaded
        // until the looper idles, and then it is loaded and no longer invalidated.
        list.performItemClick(null, 1, 1);
        assertFalse(ad.isAdLoaded());
        idle();
        assertTrue(ad.isAdLoaded());
        assertFalse(ad.isAdInvalidated());
    }

    @Test
    public void textSizeStepsWithinTenToThirtyAndIsKeptForTheNextArticle() {
        ActivityController<ViewActivity> controller =
            Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("item", 1)).setup();
        ViewActivity view = controller.get();
        TextView content = view.findViewById(R.id.content);
        // The default size is 19 sp, and each menu step changes it by 1.
        assertEquals(sp(view, 19), content.getTextSize(), 0.01);

        shadowOf(view).clickMenuItem(R.id.scale_up);
        assertEquals(sp(view, 20), content.getTextSize(), 0.01);
        // Sixteen steps up from 19 would give 35, but the size stops at 30. Twenty-five steps down
        // from 30 would give 5, but it stops at 10.
        for (int i = 0; i < 15; i++) shadowOf(view).clickMenuItem(R.id.scale_up);
        assertEquals(30, view.textSize);
        for (int i = 0; i < 25; i++) shadowOf(view).clickMenuItem(R.id.scale_down);
        assertEquals(10, view.textSize);
        assertEquals(sp(view, 10), content.getTextSize(), 0.01);

        // The chosen size outlives the activity: a new screen for another article opens at 10 sp.
        controller.pause().stop().destroy();
        ViewActivity next = open(2);
        assertEquals(sp(next, 10), ((TextView) next.findViewById(R.id.content)).getTextSize(), 0.01);
    }

    @Test
    public void shareSendsTheArticleThroughAChooser() {
        ViewActivity view = open(1);
        shadowOf(view).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the rendered article and ends with the app name and its
        // store link.
        assertTrue(text.startsWith(((TextView) view.findViewById(R.id.content)).getText().toString()));
        assertTrue(text.contains("\nФарзи Ъайни Тоҷикӣ\nhttps://play.google.com/store/apps/details?id="));
    }

    @Test
    public void upAndBackReturnToTheList() {
        ViewActivity up = open(0);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());

        ViewActivity back = open(0);
        // Both key events are sent because back is acted on at key up.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }
}
