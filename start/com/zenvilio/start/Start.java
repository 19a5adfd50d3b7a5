// The start: launches the app on Robolectric as Android would (the manifest's Application, then the
// launcher activity), prints what the screen shows and saves it as target/screen.png.
package com.zenvilio.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import host.ContactsProvider;
import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Running the class through JUnit lets Robolectric's runner set up the Android
        // environment. Failure traces go to stderr, and the exit status is 0 only on success.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // The host's part: mounted external storage, and the media store and contacts providers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The providers are kept so that they can be shut down at the end.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The launcher activity comes from the package manager's launch intent, not from a class
        // named in code. asSubclass throws if that component is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getActionBar().getTitle());

        GridView grid = activity.findViewById(com.zenvilio.soundlib.R.id.GridView01);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels are read from adapter views built for every position, not only from visible
            // children, and each one is cast to TextView.
            labels.append(i == 0 ? "" : ", ")
                    .append(((TextView) grid.getAdapter().getView(i, null, grid)).getText());
        }
        System.out.println("Buttons (" + grid.getAdapter().getCount() + "): " + labels);
        // Idling lets work queued on the main thread during setup run before the banner and the
        // dialog are inspected.
        ShadowLooper.idleMainLooper();
        ViewGroup ad = activity.findViewById(com.zenvilio.soundlib.R.id.layout_ad);
        System.out.println("Banner: " + (ad.getChildCount() > 0
                ? ad.getChildAt(0).getClass().getName() + " \"" + ((TextView) ad.getChildAt(0)).getText() + "\""
                : "none"));
        // This is null when no dialog was shown, and the cast assumes the latest dialog is an
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText() : "none"));

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels. A showing dialog has its own
        // window, so it is drawn on top and centred by shifting half the size difference: a 1080
        // px screen with a 900 px dialog shifts it 90 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // FileOutputStream does not create the target folder, so the folder has to exist already.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
        media.shutdown();
        contacts.shutdown();
    }
}
