package world.newapp.yash.activity;

import android.app.Activity;
import android.os.Bundle;

import world.newapp.yash.R;

/**
 * About screen: the app's name and what it does.
 */
public class Activitybout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is nothing more than its layout.
        setContentView(R.layout.activity_about);
    }
}
