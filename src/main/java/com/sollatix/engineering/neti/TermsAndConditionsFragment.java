package com.sollatix.engineering.neti;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Shows the terms and conditions in a dialog.
 * @see DialogFragment
 */
public class TermsAndConditionsFragment extends DialogFragment {
    private TextViewEx termsConditionsText;
    private Button acceptBtn;
    private final String termsAndConditionsText = "The National Emerging Threats Initiative (NETI) and High Intensity Drug Trafficking Areas (HIDTA) provides " +
            "the public and other authorized users with access to information resources, including safety information, occupational safety and health information, for safely " +
            "handling and identification of potentially dangerous drugs. Federal and State laws prohibit the unauthorized use of public resources, including the information, except for " +
            "safety and informational use.  While the information displayed in this application is believed to be accurate, we are not responsible for the use or misuse of this information. " +
            " Users of this application and its content do so at their own risk.\n\n " +
            "All activities, communications, and other uses of the information posted on this application may be monitored, audited, and/or disclosed to law enforcement agencies, " +
            "and therefore users should have no expectation of privacy in the use of these resources. Please understand that, by continuing, you acknowledge that you have read " +
            "this Application Access and Usage Policy and agree to comply with its terms and conditions.";
    /**
     * Defaults to true, so the accept button shows unless setShowAcceptBtn(false) is called first.
     */
    private boolean showAcceptBtn = true;

    /**
     * A public no-argument constructor lets the system recreate this dialog after a configuration
     * change.
     */
    public TermsAndConditionsFragment() { }

    /**
     * Create the view for the Terms and Conditions layout.
     * @param inflater is used to inflate the View based on the TermsAndConditions layout
     * @param container the parent view
     * @param savedInstanceState Contains data supplied in onSaveInstanceState(Bundle)
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container);
        if(savedInstanceState != null){
            showAcceptBtn = savedInstanceState.getBoolean("showAcceptBtn");
        }
        termsConditionsText = (TextViewEx) view.findViewById(R.id.terms_conditions_text);
        termsConditionsText.setText(termsAndConditionsText, true);
        acceptBtn = (Button) view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting only dismisses the dialog. The first-run flag is already stored by
                // DrugListFragment before the dialog opens.
                getDialog().dismiss();
            }
        });
        // Make sure the accept button does not exist when not needed.
        if(!showAcceptBtn){
            acceptBtn.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets whether the accept button is shown.
     */
    public void setShowAcceptBtn(boolean showBtn){
        this.showAcceptBtn = showBtn;
    }

    /**
     * Keeps the accept button's setting when the dialog is recreated after a configuration change.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean("showAcceptBtn", showAcceptBtn);
    }

}
