/*
 * Gives a ViewPager one ImageView for each saved file path, made when the pager asks for a page
 * and removed when it releases it. The page view itself is the key object the pager tracks.
 */
package world.newapp.yash.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One saved image a page.
 */
public class SlidePagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The list is kept as given, so after it changes the pager only sees the new count once
     * notifyDataSetChanged is called.
     */
    private final List<String> paths;

    public SlidePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageURI(Uri.parse(paths.get(position)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        // Compared by identity, because instantiateItem returned the view itself.
        return view == page;
    }
}
