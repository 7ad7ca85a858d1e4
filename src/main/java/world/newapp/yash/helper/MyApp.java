/*
 * Application subclass whose onCreate adds nothing beyond the base setup.
 */
package world.newapp.yash.helper;

import android.app.Application;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
