/*
 * Shows drugs one per page in a swipeable pager, opening on the drug named in the starting intent.
 * newIntent stores only the name, so the caller must also add a "drugs" list extra, as
 * DrugListFragment does. onCreate reads both, sets a FragmentStatePagerAdapter over the list, then
 * moves to the page of the matching name.
 */
package com.sollatix.engineering.neti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * This class enables the ability to slide between different drugs.
 * @See DrugListFragment
 * @See Drug
 */

public class DrugPagerActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private ArrayList<Drug> mDrugs;
    private static final String EXTRA_DRUG_NAME = "com.sollatix.engineering.neti.drug_name";

    /**
     * Opens DrugPagerActivity
     * @param packageContext the context which com.sollatix.engineering.neti is running
     * @param drugName the name of Drug to be clicked on
     * @return the Intent that starts DrugPagerActivity
     */
    public static Intent newIntent(Context packageContext, String drugName){
        Intent intent = new Intent(packageContext, DrugPagerActivity.class);
        intent.putExtra(EXTRA_DRUG_NAME, drugName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_pager);
        String drugName = (String) getIntent().getSerializableExtra(EXTRA_DRUG_NAME);
        mViewPager = (ViewPager) findViewById(R.id.activity_drug_pager_view_pager);
        // The "drugs" extra is not set by newIntent; if it is absent, mDrugs is null and getCount
        // reports zero pages.
        mDrugs = (ArrayList<Drug>) getIntent().getExtras().get("drugs");
        FragmentManager fragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                Drug drug = mDrugs.get(position);
                // Each page is built only from the drug's name.
                return DrugFragment.newInstance(drug.getName());
            }

            @Override
            public int getCount() {
                return mDrugs == null ? 0 : mDrugs.size();
            }
        });

        // This runs after setAdapter, so the found index is a valid page. The first equal name
        // wins; for [A, B, C] and "B" the pager opens at 1. With no match it stays on page 0.
        if(mDrugs != null){
            for(int i = 0; i < mDrugs.size(); i++){
                if(mDrugs.get(i).getName().equals(drugName)){
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }
}
