/*
 * Lets the user choose device images and returns their paths to the calling activity. onCreate
 * reads the intent action to choose single or multiple mode and makes sure the shared ImageLoader
 * is set up. It then wires the grid to a GalleryAdapter and fills it from getGalleryPhotos. A tap
 * either returns a path at once or toggles a tick that the OK button collects later. The adapter
 * and the multiple flag are set once here and shared by both listeners.
 */
package com.bribero.pakistan.ffa.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Picks images from the device gallery (MediaStore). "tesla.ACTION_PICK" returns the tapped image's
 * path as "single_path"; "tesla.ACTION_MULTIPLE_PICK" lets the user tick images and returns their
 * paths as "all_path" (String[]) when OK is pressed.
 */
public class CustomGalleryActivity extends Activity {
    private GalleryAdapter adapter;
    private boolean multiple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery);
        // Any other action, including none at all, means single pick.
        multiple = "tesla.ACTION_MULTIPLE_PICK".equals(getIntent().getAction());

        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is configured only on first use. RGB_565
        // uses half the memory per pixel of ARGB_8888, and the weak memory cache lets thumbnails
        // be collected once nothing else holds them.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build());
        }

        GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        // The mode is set before any items are added, so the first getView already knows whether
        // ticks may show.
        adapter.setMultiplePick(multiple);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple mode a tap only flips the tick on that cell. Nothing is returned
                // until OK is pressed.
                if (multiple) {
                    adapter.changeSelection(view, position);
                } else {
                    // Single mode returns at the first tap, with the tapped cell's path under
                    // "single_path".
                    setResult(RESULT_OK, new Intent().putExtra("single_path", adapter.getItem(position).sdcardPath));
                    finish();
                }
            }
        });

        Button btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        // The OK button only matters in multiple mode, so it is hidden otherwise.
        btnGalleryOk.setVisibility(multiple ? View.VISIBLE : View.GONE);
        btnGalleryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CustomGallery> selected = adapter.getSelected();
                // Paths go out in grid order, newest first. With nothing ticked, OK still returns
                // RESULT_OK with an empty array.
                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++)
                    allPath[i] = selected.get(i).sdcardPath;
                setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
                finish();
            }
        });

        // The query runs on the main thread inside onCreate, so a large image library delays the
        // first draw.
        ArrayList<CustomGallery> images = getGalleryPhotos();
        adapter.addAll(images);
        // An empty result shows the no-media text instead of a blank grid, including when the
        // query failed.
        findViewById(R.id.txtNoMedia).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Every image file the MediaStore knows, newest first.
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> images = new ArrayList<CustomGallery>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID},
                    null, null, MediaStore.Images.Media._ID + " DESC");
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                images.add(item);
            }
        } catch (Exception e) {
            // Any failure, for example a missing storage permission, is only logged. The images
            // read so far are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return images;
    }
}
