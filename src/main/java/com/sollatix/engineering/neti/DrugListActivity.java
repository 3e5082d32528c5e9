/*
 * Hosts a DrugListFragment in the single-fragment shell and supplies the drug list from the
 * launching intent's "drugs" extra.
 */
package com.sollatix.engineering.neti;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class DrugListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {

        return new DrugListFragment();

    }

    @Override
    protected ArrayList<Drug> createDrugs() {
        return (ArrayList<Drug>) getIntent().getExtras().get("drugs");
    }
}
