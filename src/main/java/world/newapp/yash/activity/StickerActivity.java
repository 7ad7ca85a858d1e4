/*
 * Shows built-in sticker sets in a three-column grid and returns the one the user taps to the
 * caller. onCreate wires four category tabs, then initRecycler builds the four path lists into
 * static fields, shows set 1 and attaches a tap listener. Each tab swaps both the adapter's list
 * and stickerType. A tap returns RESULT_OK with "id", the index within the list on show, and
 * "StickerType", one of 1, 2, 5 or 6, then finishes. The caller must map that pair back to the
 * same list. Because the lists are public static, other classes can read them once this activity
 * has built them.
 */
package world.newapp.yash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import world.newapp.yash.R;
import world.newapp.yash.adapter.StickerAdapter;

public class StickerActivity extends Activity implements View.OnClickListener {

    /**
     * All four lists are rebuilt on every onCreate and hold relative paths under one folder per
     * set.
     */
    public static ArrayList<String> sticker1Paths;
    public static ArrayList<String> sticker2Paths;
    public static ArrayList<String> sticker5Paths;
    public static ArrayList<String> sticker6Paths;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private LinearLayout oneLayout, twoLayout, mansLayout, sunglassLayout;
    /**
     * Always 1, 2, 5 or 6, matching the list on show; it is returned so the caller knows which
     * list "id" indexes.
     */
    private int stickerType;
    private boolean selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        oneLayout = findViewById(R.id.llyOne);
        twoLayout = findViewById(R.id.llyTwo);
        mansLayout = findViewById(R.id.llmans);
        sunglassLayout = findViewById(R.id.llysunglass);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        mansLayout.setOnClickListener(this);
        sunglassLayout.setOnClickListener(this);
        initRecycler();
        reset();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initRecycler() {

        loadSticker1();
        loadSticker2();
        loadSticker5();
        loadSticker6();

        // stickerType and the adapter's list must change together; here both start on set 1.
        stickerType = 1;
        adapter = new StickerAdapter(StickerActivity.this);
        adapter.setStickers(sticker1Paths);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(StickerActivity.this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new StickerAdapter.RecyclerItemClickListener(StickerActivity.this, recyclerView, new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selected = true;
                Intent stickerIntent = new Intent();
                // position indexes the current list. For example, the first s1_ sticker in set 1
                // returns id 25, because 25 clipart entries come before it.
                stickerIntent.putExtra("id", position);
                stickerIntent.putExtra("StickerType", stickerType);
                setResult(RESULT_OK, stickerIntent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void loadSticker1() {
        sticker1Paths = new ArrayList<String>();
        // Set 1 holds 50 entries: clipart_1 to clipart_25, then s1_1 to s1_25; adding 1 to i makes
        // the names 1-based.
        for (int i = 0; i < 25; i++) {
            sticker1Paths.add("sticker_1/clipart_" + (i + 1) + ".png");
        }
        for (int i = 0; i < 25; i++) {
            sticker1Paths.add("sticker_1/s1_" + (i + 1) + ".png");
        }
    }

    private void loadSticker2() {
        // Set 2 holds 65 entries: hello_1 to hello_20, s2_1 to s2_25, then s5_1 to s5_20, so index
        // 20 is s2_1.
        sticker2Paths = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            sticker2Paths.add("sticker_2/hello_" + (i + 1) + ".png");
        }
        for (int i = 0; i < 25; i++) {
            sticker2Paths.add("sticker_2/s2_" + (i + 1) + ".png");
        }
        for (int i = 0; i < 20; i++) {
            sticker2Paths.add("sticker_2/s5_" + (i + 1) + ".png");
        }
    }

    private void loadSticker5() {
        sticker5Paths = new ArrayList<String>();
        for (int i = 0; i < 16; i++) {
            // Produces names such as "img (1).png" through "img (16).png", with the space and
            // parentheses kept in the path.
            sticker5Paths.add("sticker_5/img (" + (i + 1) + ").png");

        }
    }

    private void loadSticker6() {
        sticker6Paths = new ArrayList<String>();
        // Set 6 holds 13 entries, "img (1).png" through "img (13).png".
        for (int i = 0; i < 13; i++) {
            sticker6Paths.add("sticker_6/img (" + (i + 1) + ").png");
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab replaces the whole list and calls notifyDataSetChanged so the grid redraws from
        // the new set.
        if (view == oneLayout) {
            stickerType = 1;
            adapter.setStickers(sticker1Paths);
            adapter.notifyDataSetChanged();
        } else if (view == twoLayout) {
            stickerType = 2;
            adapter.setStickers(sticker2Paths);
            adapter.notifyDataSetChanged();
        } else if (view == mansLayout) {
            stickerType = 5;
            adapter.setStickers(sticker5Paths);
            adapter.notifyDataSetChanged();
        } else if (view == sunglassLayout) {
            stickerType = 6;
            adapter.setStickers(sticker6Paths);
            adapter.notifyDataSetChanged();
        }
    }

    private void reset() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
