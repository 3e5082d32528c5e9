package com.sollatix.engineering.neti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Hosts one fragment and hands it the list of drugs as the argument "drugs".
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    /**
     * @return the drugs to show, or null to have the fragment load them
     */
    protected abstract ArrayList<Drug> createDrugs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            Fragment fragment = createFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("drugs", createDrugs());
            fragment.setArguments(args);
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
