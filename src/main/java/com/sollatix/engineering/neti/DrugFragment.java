/*
 * Shows one drug's detail screen. It looks up the drug by name in the shared DrugLab list, then
 * fills a header image, the name, the first type tag, a toxicity label and an expandable list of
 * topics. The name arrives through the fragment arguments set by newInstance, so onCreate must run
 * before onCreateView, which relies on mDrug. One button parcels the whole Drug into an intent for
 * the image gallery, and another hides or shows the header image.
 */
package com.sollatix.engineering.neti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugFragment extends Fragment {

    private static final String ARG_DRUG_NAME = "drug_name";
    private static final String DIALOG_DATE = "DialogDate";


    private static final int REQUEST_DATE = 0;

    private Drug mDrug;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    private TextView mDrugName;
    private TextView mDrugType;
    private TextView mDrugToxicity;
    private Button galleryBtn;
    private ImageView drugImage;
    private Button animateImgBtn;

    /**
     * Use this factory rather than the constructor so the name survives in the arguments bundle
     * when the system recreates the fragment.
     */
    public static DrugFragment newInstance(String drugName) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DRUG_NAME, drugName);

        DrugFragment fragment = new DrugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        String drugName = (String) getArguments().getSerializable(ARG_DRUG_NAME);
        // onCreateView needs a non-null drug, so the name must match a drug already loaded into
        // DrugLab's current list.
        mDrug = DrugLab.get(getActivity()).getDrug(drugName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        View v = inflater.inflate(R.layout.fragment_drug, container, false);

        drugImage = (ImageView) v.findViewById(R.id.drugImage);
        // The first image URL becomes the header, and a null or empty image list falls back to the
        // bundled splash drawable.
        if (mDrug.getImages() != null && !mDrug.getImages().isEmpty()) {
            Picasso.with(getContext()).load(mDrug.getImages().get(0)).fit().into(drugImage);
        } else {
            Picasso.with(getContext()).load(R.drawable.neti_splashscreen_img).fit().into(drugImage);
        }
        System.out.println(mDrug.getProfileImg());

        mDrugName = (TextView) v.findViewById(R.id.drugName);
        mDrugName.setText(mDrug.getName());

        mDrugType = (TextView) v.findViewById(R.id.drugType);
        // Only the first type tag is shown; an empty list leaves the view's layout text unchanged.
        if (!mDrug.getDrugType().isEmpty()) {
            mDrugType.setText("Type: " + mDrug.getDrugType().get(0));
        }

        mDrugToxicity = (TextView) v.findViewById(R.id.drugToxicity);
        mDrugToxicity.setText("Trending Level: " + toxicityLabel(mDrug.getDrugToxicity()));

        galleryBtn = (Button) v.findViewById(R.id.galleryBtn);
        clickBtn(galleryBtn);

        // get the listview
        expListView = (ExpandableListView) v.findViewById(R.id.expandableTopicList);

        // keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that expanding another collapses it. For
            // example, expanding group 0 and then group 2 collapses 0, while re-expanding the same
            // group collapses nothing.
            int previousGroup=-1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousGroup){
                    expListView.collapseGroup(previousGroup);

                }
                previousGroup = groupPosition;
            }
        });


        // preparing list data
        prepareListData();

        // The header and child collections must be filled first because the adapter receives them
        // at construction.
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        animateImgBtn = (Button) v.findViewById(R.id.animateImgBtn);

        //toggle the drug img visibility and the button label
        animateImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("clicked animate img btn txt = " + animateImgBtn.getText().toString().toLowerCase());
                // The label is compared case-insensitively to "expand". While it reads Expand the
                // image is visible, and a click hides it and relabels the button Collapse; any
                // other label shows the image and restores Expand.
                if(animateImgBtn.getText().toString().toLowerCase().equals("expand")){
                    System.out.println("collapse image");
                    drugImage.setVisibility(View.GONE);
                    animateImgBtn.setText("Collapse");
                }else {
                    System.out.println("expand image");
                    drugImage.setVisibility(View.VISIBLE);
                    animateImgBtn.setText("Expand");
                }

            }
        });

            return v;
    }


    /**
     * Maps toxicity to a label with inclusive upper bounds: 0 or 1 gives Low, 2 gives Medium, and
     * 3 or higher gives High.
     */
    private String toxicityLabel(int drugToxicity){
        if (drugToxicity <= 1) return "Low";
        else if (drugToxicity >1 && drugToxicity <= 2) return "Medium";
        else return "High";
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Rebuilds both collections from scratch so they reflect only the current drug's topics. A
        // null topic list leaves them empty.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        if(mDrug.getDrugTopics() != null) {
            for (Topic drugTopic : mDrug.getDrugTopics()) {
                // Adding header data
                listDataHeader.add(drugTopic.getName());

                List<String> description = new ArrayList<String>();
                description.add(drugTopic.getTopicDescription());

                // Children are keyed by topic name, so two topics with the same name produce two
                // headers that both show the later topic's description.
                listDataChild.put(drugTopic.getName(), description); // Header, Child data
            }
        }
    }

    private void clickBtn(Button btn){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole Drug goes under the "drug" extra as a Parcelable, so the gallery reads
                // it back through Drug's Parcel format and CREATOR.
                Intent i = new Intent(getActivity(), ImageGallery.class);
                i.putExtra("drug", mDrug);
                getActivity().startActivity(i);
            }
        });
    }




}
