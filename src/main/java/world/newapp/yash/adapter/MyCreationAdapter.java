package world.newapp.yash.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the saved images, each cell a thumbnail decoded from its file at a reduced size.
 */
public class MyCreationAdapter extends ImageAdapter {

    private static final int THUMBNAIL_SIZE = 256;
    private List<String> paths = new ArrayList<>();

    public MyCreationAdapter(Context context) {
        super(context, 160, true);
    }

    public void setPaths(List<String> paths) {
        // The caller's list itself is kept, so later changes to it show at the next bind.
        this.paths = paths;
    }

    @Override
    protected Drawable loadImage(int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only outWidth and outHeight, decoding no pixels.
        BitmapFactory.decodeFile(paths.get(position), options);
        // The largest power of two that keeps the longer side at THUMBNAIL_SIZE or more.
        int sample = 1;
        // A 4000x3000 image gives 8: 4000 / 16 = 250 is below 256, so the longer side decodes at
        // 500. Images under 512 keep 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeFile(paths.get(position), options));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
