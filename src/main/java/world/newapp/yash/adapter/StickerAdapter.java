/*
 * Loads pictures from the asset paths given through setStickers into cells 96 dp high that fill
 * their column width.
 */
package world.newapp.yash.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import world.newapp.yash.helper.FontUtils;

/**
 * A grid of pictures read from the assets by path: stickers, or the Yash photos.
 */
public class StickerAdapter extends ImageAdapter {

    private ArrayList<String> stickers = new ArrayList<>();

    public StickerAdapter(Context context) {
        super(context, 96, true);
    }

    public void setStickers(ArrayList<String> stickers) {
        // This does not notify the list, so call it before the adapter is attached, as
        // CeleActivity does, or notify the adapter afterwards.
        this.stickers = stickers;
    }

    @Override
    protected Drawable loadImage(int position) {
        return FontUtils.loadDrawableFromAssets((Activity) context, stickers.get(position));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
