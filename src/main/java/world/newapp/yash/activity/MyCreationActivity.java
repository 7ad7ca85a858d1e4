/*
 * Lists the saved images from ImageFiles.listImageFiles in a two-column grid and opens
 * SlideActivity for the one tapped. onCreate wires the buttons and builds the empty list and
 * adapter in initViews, then asks for read access. loadImages runs directly on older platforms or
 * from onRequestPermissionsResult once access is granted. paths holds absolute paths in listing
 * order and is shared by the adapter and the click handler, so a grid position maps to its file.
 */
package world.newapp.yash.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import world.newapp.yash.R;
import world.newapp.yash.adapter.MyCreationAdapter;
import world.newapp.yash.storage.ImageFiles;

public class MyCreationActivity extends Activity implements
        View.OnClickListener {

    private RecyclerView recyclerView;
    private MyCreationAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled only by loadImages, which appends to it.
     */
    private List<String> paths;
    private ImageView saveButton, cancelButton;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
        saveButton = findViewById(R.id.imgSave);
        cancelButton = findViewById(R.id.imgCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        initViews();
        requestReadPermission();
    }

    /**
     * The adapter is attached only when at least one path is found; any exception leaves the grid
     * empty.
     */
    private void loadImages() {
        try {
            File[] files = ImageFiles.listImageFiles(this);
            Log.d("Files", "Size: "+ files.length);
            for (int i = 0; i < files.length; i++) {
                paths.add(files[i].getAbsolutePath());
            }
            if (paths != null && paths.size()>0) {
                adapter.setPaths(paths);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request code 101; the images load only after this grant.
     */
    private void requestReadPermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is interrupted; otherwise grantResults[0] is the
        // single permission asked for in requestReadPermission.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Must run before loadImages, because it creates paths and the adapter.
     */
    private void initViews() {
        paths = new ArrayList<>();
		adapter = new MyCreationAdapter(this);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnItemTouchListener(new MyCreationAdapter.RecyclerItemClickListener(this, recyclerView, new MyCreationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyCreationActivity.this, SlideActivity.class);
                intent.putExtra("path", paths.get(position));
                // The grid position is sent as "pos" along with the path.
                intent.putExtra("pos", position);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
	}

    @Override
    public void onClick(View view) {
        // Both buttons only close the screen.
        if (view == saveButton) {
            finish();
        } else if (view == cancelButton) {
            finish();
        }
    }
}
