package com.sollatix.engineering.neti;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class generates the drug list from the backend database.
 * @See Drug
 * @See DrugAdapter
 * @See DrugHolder
 * @See RetrieveDrugsTask
 */
public class DrugListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView mDrugRecyclerView;
    private DrugAdapter mAdapter;
    private RetrieveDrugsTask retrieveDrugsTask;
    /**
     * Full unfiltered list. filterDrugs copies from it, and onClick hands it to the pager, so a
     * search never shrinks what the pager pages through.
     */
    private ArrayList<Drug> drugs;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On first launch the key is absent, so getBoolean falls back to false. The flag is
        // committed before the dialog is shown, so the terms open on their own only once.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (!prefs.getBoolean("firstTime", false)){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime",true);
            editor.commit();
            // True shows the accept button. The info menu item passes false instead.
            showTermsAndConditionsFragment(true);
        }
    }

    /**
     * Inflates the list of drugs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drug_list, container, false);
        mDrugRecyclerView = (RecyclerView) view.findViewById(R.id.drug_recycler_view);
        mDrugRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDrugRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Arguments must be set on this fragment or this call throws. A list passed in is shown as
        // is with no fetch; otherwise the list is loaded in the background.
        if(getArguments().getParcelableArrayList("drugs") != null){
            this.drugs = getArguments().getParcelableArrayList("drugs");
            updateUI(this.drugs);
        }else{
            new RetrieveDrugsTask().execute();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_item_search);
        SearchView searchView =(SearchView) searchItem.getActionView();
        // Uses the hosting activity's searchable configuration for this SearchView.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke. The adapter then holds the filtered list while drugs
                // stays whole.
                updateUI(filterDrugs(s));
                return true;
            }
        });
    }

    /**
     * Checks if the user clicked on an menu item and does the action based on menu item clicked.
     * @param menuItem using menuItem.getItemId() to figure out which MenuItem was clicked.
     * @return always false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()){
            case R.id.menu_item_info:
                showTermsAndConditionsFragment(false);
                break;
        }
        // False means the item is not consumed here, so the activity and other fragments still
        // receive it.
        return false;
    }

    /**
     *
     * @param query when the user types a query in the searchview calls this method to filter drugs upon user query.
     * @return the drugs whose name or one of whose types contains the query
     */
    private List<Drug> filterDrugs(String query) {
        // Works on a copy so removing non-matches never alters drugs. With drugs null the result
        // is an empty list.
        List<Drug> drugList = new ArrayList<>();
        boolean contain;
        if(this.drugs != null){
            drugList.addAll(this.drugs);
        }
        if(query != ""){
            Iterator<Drug> iterator = drugList.iterator();
            while(iterator.hasNext()){
                Drug next = iterator.next();
                contain = false;
                // Case-insensitive substring match on the name or any type; for example "opi"
                // keeps a drug whose type is "Opioid". getDrugType must not be null.
                if(next.getName().toLowerCase().contains(query.toLowerCase())){
                    contain = true;
                }
                for(String type : next.getDrugType()){
                    if(type.toLowerCase().contains(query.toLowerCase())){
                        System.out.println(type + "--------------------------------------------------------");
                        contain = true;
                    }
                }
                if(!contain){
                    iterator.remove();
                }
            }
        }
        return drugList;
    }

    /**
     * Updates the view after the list of drugs has been generated by RetrieveDrugsTask
     * @param drugs is the list of drugs to be displayed
     */
    private void updateUI(List<Drug> drugs){
        // The first call creates the adapter. Later calls swap the list and redraw every row. A
        // null list shows no rows, since getItemCount treats null as 0.
        if(mAdapter == null){
            mAdapter = new DrugAdapter(drugs);
            mDrugRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.setDrugs(drugs);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Will request for a list of drugs when the view on the screen is swiped down
     * simulating pull to refresh.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if(isNetworkAvailable(getContext())){
            if(retrieveDrugsTask == null){
                retrieveDrugsTask = new RetrieveDrugsTask();
                retrieveDrugsTask.execute();
            }else{
                // These three states cover every task state, so each refresh cancels the previous
                // task, interrupting it if it is running, and starts a new one.
                if(retrieveDrugsTask.getStatus() == AsyncTask.Status.PENDING || retrieveDrugsTask.getStatus() == AsyncTask.Status.RUNNING || retrieveDrugsTask.getStatus() == AsyncTask.Status.FINISHED){
                    retrieveDrugsTask.cancel(true);
                    retrieveDrugsTask = new RetrieveDrugsTask();
                    retrieveDrugsTask.execute();
                }
            }
        }else{
            // Offline, a refresh only shows this message and does not read the stored file.
            Toast.makeText(getContext(),"No Network Available", Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * It checks to see if device is connected to network
     * @return is a boolean to verify the network connectivity.
     */
    private boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the terms and conditions fragment.
     * @param show shows the button or not depending the value of show. For example clicking on info button from the menu does not show button to it.
     */
    private void showTermsAndConditionsFragment(boolean show){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TermsAndConditionsFragment termsAndConditionsFragment = new TermsAndConditionsFragment();
        termsAndConditionsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        termsAndConditionsFragment.setShowAcceptBtn(show);
        termsAndConditionsFragment.show(fm, "Terms & Conditions");
    }

/*Async task to get the list of drugs from the backend if the device has connection
  to internet or gets the drugs from directory when device has no Internet connection.
  @See Drug
  @See DrugLab
*/
    private class RetrieveDrugsTask extends AsyncTask<String, Void, List<Drug>>{
        // Taken when the task is made, on the main thread: by the time doInBackground runs the
        // fragment may be detached, and getActivity and getContext then return null.
        private final Context mContext = getActivity().getApplicationContext();

        @Override
        protected List<Drug> doInBackground(String... params){
            // Runs off the main thread and writes drugs directly; onPostExecute and onClick later
            // read that field.
            DrugLab drugLab = DrugLab.get(mContext);
            if(!isNetworkAvailable(mContext)) {
                try {
                    FileInputStream fis = mContext.openFileInput(drugLab.getFILENAME());
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the JSON is rebuilt as a single line. That is
                    // harmless because JSON strings cannot hold raw newlines.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    fis.close();
                    drugs = drugLab.jsonToDrugList(sb.toString());
                    return drugs;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                drugs = drugLab.getDrugs(mContext);
                return drugs;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Drug> drugs){
            // Runs on the main thread, where views may be updated. The load is done, so the
            // spinner that onRefresh showed is cleared.
            updateUI(drugs);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

/**
 * This class handles the creation of views for each drug in the list
 */
    private class DrugAdapter extends RecyclerView.Adapter<DrugHolder>{
        /**
         * May be null; getItemCount then returns 0, so onBindViewHolder is never reached.
         */
        private List<Drug> mDrugs;
        public DrugAdapter(List<Drug> drugs){ mDrugs = drugs; }

/**Creates the view or each drug based on the class of DrugHolder
 * @See DrugHolder
 */
        @Override
        public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.list_item_drug, parent, false);
            return new DrugHolder(view);
        }

        @Override
        public void onBindViewHolder(DrugHolder holder, int position){
            Drug drug = mDrugs.get(position);
            holder.bindDrug(drug);
        }

        @Override
        public int getItemCount(){
            return mDrugs == null ? 0 : mDrugs.size();
        }

        /**
         * The caller must call notifyDataSetChanged afterwards, as updateUI does.
         */
        public void setDrugs(List<Drug> drugs){
            this.mDrugs = drugs;
        }
    }
/**
 * DrugHolder handles each view of drug when it is created or gets clicked.
 * @See Drug
 */
    private class DrugHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Drug mDrug;
        private TextView mDrugTitleTextView;
        private TextView mDrugTypeTextView;
        private TextView mDrugToxicityTextView;
        private ImageView mProfileImgView;

        public DrugHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            mProfileImgView = (ImageView) itemView.findViewById(R.id.list_item_drug_profile_img_view);
            mDrugTitleTextView = (TextView) itemView.findViewById(R.id.list_item_drug_title_text_view);
            mDrugTypeTextView = (TextView) itemView.findViewById(R.id.list_item_drug_type_text_view);
            mDrugToxicityTextView = (TextView) itemView.findViewById(R.id.list_item_drug_toxicity_text_view);
        }

        public void bindDrug(Drug drug){
            mDrug = drug;
            if(mDrug.getImages() != null && !mDrug.getImages().isEmpty()){
                // The first image is the thumbnail. fit() scales it to the view's size.
                Picasso.with(getContext()).load(mDrug.getImages().get(0)).fit().into(mProfileImgView);
            }else{
                Picasso.with(getContext()).load(R.drawable.neti_splashscreen_img).fit().into(mProfileImgView);
            }

            mDrugTitleTextView.setText(mDrug.getName());
            // Only the first type is shown. With no types the view is left as it was.
            if(!mDrug.getDrugType().isEmpty()){
                mDrugTypeTextView.setText(mDrug.getDrugType().get(0));
            }
            mDrugToxicityTextView.setText("Trending Level: " + toxicityLabel(mDrug.getDrugToxicity()));
        }

        private String toxicityLabel(int toxicityLevel){
            // At most 1 is Low, 2 is Medium, and above 2 is High. For example, 0 or a negative
            // value gives Low and 3 gives High.
            return toxicityLevel <= 1 ? "Low" : (toxicityLevel > 1 && toxicityLevel <= 2) ? "Medium" : "High";
        }
/**
 * When a view is clicked DrugPagerActivity gets shown with slide capabilities.
 * @See  DrugPagerActivity
 * @See Drug
 */

        @Override
        public void onClick(View v){
            // The name picks the starting page. The full list lets paging cover all drugs even
            // while a search filter is active.
            Intent intent = DrugPagerActivity.newIntent(getActivity(), mDrug.getName());
            intent.putExtra("drug", mDrug);
            intent.putParcelableArrayListExtra("drugs", drugs);
            startActivity(intent);
        }
    }
}
