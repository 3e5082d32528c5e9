package com.sollatix.engineering.neti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The launcher: shows the splash image and opens the drug list, which loads the drugs itself.
 * @See DrugListActivity
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.neti_splashscreen_img);
        setContentView(splash);
        Intent intent = new Intent(this, DrugListActivity.class);
        // Extras with no "drugs" list, so DrugListActivity.createDrugs finds them and returns null.
        intent.putExtras(new Bundle());
        startActivity(intent);
        finish();
    }
}
