/*
 * Activity that starts external picker activities for one or several images, previews the result
 * either in a single ImageView or in a GalleryAdapter grid, and on the upload button runs each
 * picked path through ImageResize to build objFilePostValue entries. Intent extras choose single
 * or multi mode and carry the URL and parameter map. The ViewSwitcher's displayed child carries
 * state between methods: onActivityResult sets it to 1 after a single pick or 0 after a multi
 * pick, and the upload handler reads it to decide which paths to process. The list is accepted
 * only with one or two entries; the handler then checks global.INTERNET() and global.GPS(), and
 * otherwise shows a toast.
 */
package com.bribero.pakistan.ffa.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objFilePostValue;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class pick_picture extends Activity {

    private Handler handler;
    private GridView gridGallery;
    private GalleryAdapter adapter;
    private ImageView imgSinglePick;
    private Button multi_btn, singel_btn,upload_btn;
    private TextView title;
    private String HttpUrl = "";

    private String all_path[];
    private String single_path;

    /**
     * These actions open the picker activities; the matching request codes 100 and 200 are what
     * onActivityResult tests.
     */
    private static String ACTION_MULTIPLE_PICK = "tesla.ACTION_MULTIPLE_PICK";
    private static String ACTION_PICK = "tesla.ACTION_PICK";
    private ViewSwitcher viewSwitcher;
    private ImageLoader imageLoader;

    private GlobalInstance global;
    private HashMap<String, String> HttpUrlParam = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storing this activity in the application object makes global.getContext() return it when
        // the upload handler constructs ImageResize.
        global = (GlobalInstance) getApplication();
        global.setContext(this);
        setContentView(R.layout._picture_upload);
        DrawView();
    }


    public void DrawView() {

        // Disc caching, stretching to the view size and 2-byte RGB_565 pixels keep grid thumbnails
        // light; the WeakMemoryCache below lets cached bitmaps be reclaimed under memory pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions).memoryCache(
                new WeakMemoryCache()).build();
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton must be initialized before the adapter or displayImage uses
        // it.
        imageLoader.init(config);

        title = (TextView) findViewById(R.id.textView1);
        multi_btn = (Button) findViewById(R.id.btn_3);
        singel_btn = (Button) findViewById(R.id.btn_2);
        upload_btn = (Button) findViewById(R.id.btn_1);

        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        adapter.setMultiplePick(false); //Multiplpe Select Photo Checkbox
        gridGallery.setAdapter(adapter);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // Child 1 is the single-image view, the same index the upload handler treats as single
        // mode.
        viewSwitcher.setDisplayedChild(1);

        imgSinglePick = (ImageView) findViewById(R.id.imgSinglePick);

        multi_btn.setVisibility(View.GONE);
        singel_btn.setVisibility(View.GONE);
        // Upload stays disabled until onActivityResult receives RESULT_OK, so single_path or
        // all_path is set before the handler can run.
        upload_btn.setEnabled(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Stays false when there are no extras; getBoolean also returns false when the "Multi" key
        // is absent.
        Boolean isMulti=false;
        if (bundle != null) {
            isMulti=bundle.getBoolean("Multi");
            HttpUrl=bundle.getString("HttpUrl");
            HttpUrlParam = (HashMap<String, String>) intent.getSerializableExtra("HttpUrlParam");
        }

        //--- Button to Show -----------
        if (isMulti)
            multi_btn.setVisibility(View.VISIBLE);
        else
            singel_btn.setVisibility(View.VISIBLE);


        multi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_MULTIPLE_PICK);
                startActivityForResult(intent, 200);
            }
        });

        singel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_PICK);
                startActivityForResult(intent, 100);
            }
        });

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onActivityResult sets this to 1 after a single pick and 0 after a multi pick.
                int viewPositin = viewSwitcher.getDisplayedChild(); //--- 0 = ALL Files, 1=Single File

                List<objFilePostValue> FileObjectList = new ArrayList<objFilePostValue>();

                global.setUploadScrollBarView(true);

                //--- Single File Upload Selected
                if (viewPositin==1)
                {
                    // Decoding, encoding and writing all run synchronously inside this click
                    // handler; getFilePath is non-null only when the WebP file was written.
                    ImageResize objImageResize=new ImageResize(global.getContext(),single_path);
                    if (objImageResize.getFilePath() != null) {
                        File imgFile = new File(objImageResize.getFilePath());
                        FileObjectList.add(new objFilePostValue("uploadfile", imgFile, ""));
                    }

                }

                //--- Multi File Upload Selected
                if (viewPositin==0) {

                    // Counts only files that encoded, so names stay consecutive: if the second of
                    // three paths fails, the entries are uploadfile1 and uploadfile2.
                    int uploadIndex = 1;
                    for (String filePath : all_path)
                    {
                        ImageResize objImageResize=new ImageResize(global.getContext(),filePath);

                        if (objImageResize.getFilePath() != null) {
                            File imgFile = new File(objImageResize.getFilePath());
                            FileObjectList.add(new objFilePostValue("uploadfile"+String.valueOf(uploadIndex),imgFile,""));
                            uploadIndex++;
                        }

                    }
                }

                // Only one or two files pass; picking three images that all encode gives size 3
                // and the toast, even though their temp files were already written.
                if (FileObjectList.size() > 0 && FileObjectList.size() < 3 )
                {

                    if (global.INTERNET())
                    {
                        if (global.GPS())
                        {
                        }

                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Select Photo. Photo Max. Limit 2",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //Single Select
            upload_btn.setEnabled(true);
            // Clears earlier multi-pick items from the grid, since the single view replaces it.
            adapter.clear();
            viewSwitcher.setDisplayedChild(1);
            single_path = data.getStringExtra("single_path");
            imageLoader.displayImage("file://" + single_path, imgSinglePick);

        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            //Multi Select
            upload_btn.setEnabled(true);
            // Each path becomes a CustomGallery with only sdcardPath set, which is enough for the
            // adapter to show the grid.
            all_path = data.getStringArrayExtra("all_path");

            ArrayList<CustomGallery> picked = new ArrayList<CustomGallery>();

            for (String path : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = path;

                picked.add(item);
            }
            viewSwitcher.setDisplayedChild(0);
            adapter.addAll(picked);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed finishes the activity, so the given enter and
        // leave animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
    }
}
