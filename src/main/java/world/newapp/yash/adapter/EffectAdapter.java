/*
 * Supplies the editor's effect icons as 56 dp square cells, loading each one from the assets on
 * bind, with the count read straight from MainActivity.effectIcons.
 */
package world.newapp.yash.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import world.newapp.yash.activity.MainActivity;
import world.newapp.yash.helper.FontUtils;

/**
 * The editor's row of effect icons, MainActivity.effectIcons, read from the assets.
 */
public class EffectAdapter extends ImageAdapter {

    public EffectAdapter(Context context) {
        super(context, 56, false);
    }

    @Override
    protected Drawable loadImage(int position) {
        // The cast requires the adapter's context to be an Activity; any other Context fails here
        // with a ClassCastException.
        return FontUtils.loadDrawableFromAssets((Activity) context, MainActivity.effectIcons[position]);
    }

    @Override
    public int getItemCount() {
        return MainActivity.effectIcons.length;
    }
}
