package world.newapp.yash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import world.newapp.yash.activity.StartActivity;

/**
 * Starts the app at its launcher screen under Robolectric and saves a screenshot of it.
 * Its name matches none of Surefire's default include patterns, so `mvn test` skips it;
 * run it with:  mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // setup runs the activity through to visible, so the decor is laid out. Closing the
        // controller ends the activity.
        try (ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup()) {
            StartActivity activity = controller.get();
            View decor = activity.getWindow().getDecorView();
            // The decor has its laid-out size by now. A size of 0 would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The system property launcher.screenshot overrides where the picture goes.
            File out = new File(System.getProperty("launcher.screenshot", "target/app-launch.png"));
            // getAbsoluteFile gives a bare file name a parent folder, so mkdirs has something to
            // create.
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Launched " + activity.getComponentName().flattenToShortString()
                    + ", screenshot " + out.getAbsolutePath());
        }
    }
}
