package com.sollatix.engineering.neti;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

/**
 * Shows every image of the drug passed as the extra "drug", one under the other.
 * @See DrugFragment
 */
public class ImageGallery extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Drug drug = getIntent().getParcelableExtra("drug");
        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        for (String imgUrl : drug.getImages()) {
            ImageView imageView = new ImageView(this);
            gallery.addView(imageView);
            Picasso.with(this).load(imgUrl).into(imageView);
        }
    }
}
