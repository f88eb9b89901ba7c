/*
 * Shows one image whose path arrives in the bitmappath extra and offers three actions: open a link
 * held in string resources, set the image as the device wallpaper, or share it. onCreate shows the
 * preview and sends clicks on the three views to onClick, which switches on the clicked view's id;
 * each image action reads imagePath, the only state taken from the intent.
 */
package com.norrelia.prophotoeditor.view.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norrelia.prophotoeditor.R;

import java.io.File;
import java.io.IOException;

public class ProImageShowActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView previewView;
    public String imagePath;
    public ImageView linkView;
    public TextView wallpaperView;
    public TextView shareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Used as a Uri for the preview, as a file path for the wallpaper and as a File for
        // sharing, so it has to be a plain file path.
        imagePath = getIntent().getStringExtra("bitmappath");
        getIntent().getBooleanExtra("ishaows", false);
        setContentView(R.layout.vok_activity_img_show_doutu);



        previewView = findViewById(R.id.preview);
        linkView = findViewById(R.id.link_preview);
        linkView.setOnClickListener(this);
        previewView.setImageURI(Uri.parse(imagePath));
        shareView = findViewById(R.id.share);
        shareView.setOnClickListener(this);
        wallpaperView = findViewById(R.id.wallpaper);
        wallpaperView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_preview:
                String doutuLink = getResources().getString(R.string.doutu_color_link_product);
                // An empty string resource turns the link off: nothing is started.
                if (!TextUtils.isEmpty(doutuLink)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(doutuLink));
                    startActivity(i);
                }
                break;
            case R.id.wallpaper:
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                try {
                    // A null decode, from a missing or unreadable file, is turned into an
                    // IOException so it shows the same failed toast as a wallpaper error.
                    if (bitmap == null) {
                        throw new IOException("cannot decode " + imagePath);
                    }
                    WallpaperManager manager = WallpaperManager.getInstance(ProImageShowActivity.this);
                    manager.setBitmap(bitmap);

                    Toast.makeText(ProImageShowActivity.this, "success", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ProImageShowActivity.this, "failed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share:
                File photoFile = new File(imagePath);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.vok_share_messages));
                // The authority is the package name plus .provider; getUriForFile throws when it
                // matches no declared FileProvider or the file lies outside that provider's paths.
                Uri savedUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                sendIntent = Intent.createChooser(sendIntent, "");

                startActivity(sendIntent);
                break;
        }
    }
}
