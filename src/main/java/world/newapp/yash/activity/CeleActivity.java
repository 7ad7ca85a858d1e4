/*
 * Shows the Yash photo assets in a three-column grid and, on a tap, finishes with RESULT_OK and
 * the tapped cell's adapter position under "id". That number is only an index into imagePaths, so
 * reordering or removing entries changes what a returned number means.
 */
package world.newapp.yash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import world.newapp.yash.R;
import world.newapp.yash.adapter.StickerAdapter;

/**
 * Lets the user pick a Yash photo and returns its index in imagePaths as "id".
 */
public class CeleActivity extends Activity {

    /**
     * Each entry is an asset path loaded by StickerAdapter, and the grid lists them in this order,
     * so a cell's position equals its index here.
     */
    public static String[] imagePaths = {"cele/yash_1.png", "cele/yash_2.png", "cele/yash_3.png",
            "cele/yash_4.png", "cele/yash_5.png"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cele);
        StickerAdapter adapter = new StickerAdapter(this);
        // Copied into an ArrayList because setStickers takes that type, and Arrays.asList returns
        // a fixed-size list of a different class.
        adapter.setStickers(new ArrayList<>(Arrays.asList(imagePaths)));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new StickerAdapter.RecyclerItemClickListener(this, recyclerView, new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setResult(RESULT_OK, new Intent().putExtra("id", position));
                finish();
            }

            // A long press does nothing and leaves the screen open.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
