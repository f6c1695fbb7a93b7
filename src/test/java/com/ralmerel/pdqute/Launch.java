/*
 * Renders one app screen under Robolectric outside a device. It makes HaleService bindable, builds
 * the activity named by -Dactivity, and waits about three seconds for background work. It then
 * draws the decor view into target/screen.png and prints every visible non-empty text.
 * makeHaleServiceBindable and settle are also used by the other test classes.
 */
package com.ralmerel.pdqute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmerel.pdqute.service.HaleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric, its host here; not a test. Run it with
 * mvn test -Dtest=Launch [-Dactivity=SetupActivity]: it saves the screen to target/screen.png and
 * prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launch {

    /** Robolectric creates no bound service by itself: this makes HaleService bindable. */
    public static void makeHaleServiceBindable() {
        // setupService creates the service and runs its onCreate.
        HaleService service = Robolectric.setupService(HaleService.class);
        // Makes bindService for this component hand back the service's binder at once.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HaleService.class), service.onBind(null));
    }

    /** Runs the main looper and lets background work finish for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Works in 50 ms steps, so millis is rounded up to a multiple of 50; 3000 gives 60 steps
        // and 0 gives none. The real sleep lets background threads progress, and idleFor runs the
        // main-thread tasks that are due, such as posted results.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        makeHaleServiceBindable();
        // A simple class name in com.ralmerel.pdqute, with PayStepOneActivity as the default.
        String name = System.getProperty("activity", "PayStepOneActivity");
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName("com.ralmerel.pdqute." + name)).setup().get();
        settle(3000);

        View root = activity.getWindow().getDecorView();
        // The decor size comes from the 360x640 dp hdpi qualifiers, and NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target directory must already exist, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png; the screen shows:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print in depth-first view order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
