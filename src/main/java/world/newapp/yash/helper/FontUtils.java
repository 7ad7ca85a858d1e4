package world.newapp.yash.helper;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class FontUtils {

    /**
     * to load a drawable from the assets
     * @param activity activity
     * @param path asset path of the drawable
     * @return drawable, or null if it cannot be read
     */
    public static Drawable loadDrawableFromAssets(Activity activity, String path) {
        try (InputStream in = activity.getAssets().open(path)) {
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Unlike loadDrawableFromAssets, failures here are not caught and reach the caller.
     */
    public static Typeface loadTypefaceFromAssets(Activity activity, String path){
        return Typeface.createFromAsset(activity.getAssets(), path);
    }

    public static void applyAssetFont(Activity activity, TextView textView, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
        textView.setTypeface(typeface);
    }

    /**
     * Vertical gradient from 0 to y; colours hold flat before 20% and after 70% of that span
     * because of CLAMP.
     */
    public static Shader createGradientShader(float y, int startColor, int endColor){
        return new LinearGradient( 0, 0, 0, y, new int[]{startColor, endColor}, new float[]{0.2f, 0.7f}, Shader.TileMode.CLAMP);
    }
}
