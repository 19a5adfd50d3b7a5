/*
 * Checks the main sound-board screen under Robolectric. On launch it expects the title, 60 sound
 * buttons in the application's order, a banner in layout_ad, and the instructions dialog on the
 * first launch only. It also checks that one clip plays at a time through shadowed MediaPlayers,
 * and it checks the options menu's dialogs, the support-mail chooser and the share action. Buttons
 * are built by asking the grid's adapter for a view, so any position can be reached, not only the
 * cells the grid has laid out.
 */
package com.zenvilio.soundlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.zenvilio.sounds.halloween.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    private Button button(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.GridView01);
        // A null convert view makes the adapter build a new view. The cast assumes every cell is a
        // Button.
        return (Button) grid.getAdapter().getView(position, null, grid);
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void launchShowsToolbarButtonsBannerAndInstructionsOnce() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets work queued on the main thread during launch run before the banner and the dialog
        // are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("Halloween Sounds", activity.getActionBar().getTitle());
        GridView grid = activity.findViewById(R.id.GridView01);
        // The count and each label are compared with MainApplication's sound names. Positions 0
        // and 59 are also pinned to fixed text, so a change in the list's order is caught.
        assertEquals(60, grid.getAdapter().getCount());
        for (int i = 0; i < 60; i++)
            assertEquals(app.getSoundNames().get(i), button(activity, i).getText().toString());
        assertEquals("Halloween Theme", button(activity, 0).getText().toString());
        assertEquals("Mummy", button(activity, 59).getText().toString());
        ViewGroup ad = activity.findViewById(R.id.layout_ad);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.instructions), shadowOf(first).getMessage().toString());

        // The second launch must not show a new dialog, because the latest dialog is still the
        // first one.
        Robolectric.setupActivity(MainActivity.class);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapPlaysOneClipAtATimeAndLeavingStopsIt() {
        // Every data source reports a 500 ms clip with no preparation delay. The create listener
        // keeps each player's shadow in creation order, so players.get(n) is the n-th clip played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The controller is kept so that the test can pause the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        button(activity, 3).performClick();
        assertEquals(1, players.size());
        // The expected source is an android.resource URI built from the package name and the raw
        // resource id of sound 3.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + app.getSoundResources().get(3)), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        button(activity, 5).performClick();
        // Tapping a second sound is expected to end the first player, leaving it in state END,
        // while the new one is started.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void menuShowsInstructionsReleaseNotesSupportMailAndShare() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        shadowOf(activity).clickMenuItem(R.id.mnuInstructions);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.instructions_title), shadowOf(dialog).getTitle().toString());
        assertEquals(string(R.string.instructions), shadowOf(dialog).getMessage().toString());

        shadowOf(activity).clickMenuItem(R.id.mnuReleaseNotes);
        // The first argument is read before the assignment runs, so this compares the old dialog
        // with the newly shown one and leaves the new one in dialog.
        assertNotSame(dialog, dialog = ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(string(R.string.release_notes_title), shadowOf(dialog).getTitle().toString());
        assertEquals(string(R.string.releasenotes), shadowOf(dialog).getMessage().toString());

        shadowOf(activity).clickMenuItem(R.id.mnuSupport);
        // Support opens a chooser that wraps a message/rfc822 intent with the support address as
        // its only recipient.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(string(R.string.support_email_intent), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{string(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Halloween Sounds Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The share item is an action view, so the test clicks that view rather than the menu
        // item. The chooser it starts wraps an ACTION_SEND intent whose text is the store link for
        // this package.
        shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_share).getActionView().performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.zenvilio.sounds.halloween",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
