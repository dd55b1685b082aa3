/*
 * Shows one item full screen: the "title" and "share" intent extras fill two text views, and
 * Picasso loads the "img" URL into the image view.
 */
package com.dalsaria.thesportbible.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.thesportbible.R;
import com.squareup.picasso.Picasso;

public class MediaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.txtShare)).setText(getIntent().getStringExtra("share"));
        // The logo shows while the image loads and stays if the load fails; a missing extra leaves
        // the text views empty.
        Picasso.with(this)
                .load(getIntent().getStringExtra("img"))
                .error(R.drawable.logo)
                .placeholder(R.drawable.logo)
                .into((ImageView) findViewById(R.id.imgMedia));
    }
}
