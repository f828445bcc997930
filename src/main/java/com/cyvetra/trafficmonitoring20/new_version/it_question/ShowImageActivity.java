package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvetra.trafficmonitoring20.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture of extra "img_path" full screen: an http(s) URL, or a local file path of a
 * picked picture. A tap closes it.
 */
public class ShowImageActivity extends Activity {
    private ImageView showImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_image_act_layout);
        showImg = (ImageView) findViewById(R.id.show_img);
        String imgPath = getIntent().getStringExtra("img_path");
        // The image loader needs a scheme, so a local path is given as a file:// URI.
        if (!imgPath.startsWith("http://") && !imgPath.startsWith("https://")) {
            imgPath = "file://" + imgPath;
        }
        ImageLoader.getInstance().displayImage(imgPath, showImg);
        findViewById(R.id.show_img_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
