/*
 * Holds one drug's display data (name, toxicity level, profile image URL, image URLs, type tags
 * and topics) and flattens it into an Android Parcel so it can travel inside an Intent, as the
 * gallery launch in DrugFragment does. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. Each list is preceded by a presence byte, so a null list comes back as
 * null rather than empty.
 */
package com.sollatix.engineering.neti;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Drug implements Parcelable {

    private String drugName;
    /**
     * Integer level that DrugFragment turns into Low (up to 1), Medium (2) or High (3 and above).
     */
    private int drugToxicity;
    private String profileImg;
    private ArrayList<String> images;
    private ArrayList<String> drugType;
    private ArrayList<Topic> drugTopics;

    public Drug(String drugName, int drugToxicity, String profileImg, ArrayList<String> images, ArrayList<String> drugType, ArrayList<Topic> topics) {
        this.drugName = drugName;
        this.drugToxicity = drugToxicity;
        this.profileImg=profileImg;
        this.images = images;
        this.drugType = drugType;
        this.drugTopics = topics;
    }

    public void setName(String name) {
        drugName = name;
    }

    public String getName() {
        return drugName;
    }

    public int getDrugToxicity() {
        return drugToxicity;
    }

    public String getProfileImg(){return profileImg;}

    /**
     * Returns the stored list itself, so a caller that modifies it changes this drug.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getDrugType() {
        return drugType;
    }

    public ArrayList<Topic> getDrugTopics() {
        return drugTopics;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, toxicity, profile image, then each
     * list behind a flag byte. A flag of 0x01 means a list follows, and any other value yields
     * null.
     */
    protected Drug(Parcel in) {
        drugName = in.readString();
        drugToxicity = in.readInt();
        profileImg= in.readString();
        if (in.readByte() == 0x01) {
            images = new ArrayList<String>();
            in.readList(images, String.class.getClassLoader());
        } else {
            images = null;
        }
        if (in.readByte() == 0x01) {
            drugType = new ArrayList<String>();
            in.readList(drugType, String.class.getClassLoader());
        } else {
            drugType = null;
        }
        if (in.readByte() == 0x01) {
            drugTopics = new ArrayList<Topic>();
            in.readList(drugTopics, Topic.class.getClassLoader());
        } else {
            drugTopics = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(drugName);
        dest.writeInt(drugToxicity);
        dest.writeString(profileImg);

        // A zero byte marks a null list so the reader restores null instead of an empty list. An
        // empty list still writes 0x01 followed by zero entries.
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        if (drugType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(drugType);
        }
        if (drugTopics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(drugTopics);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Drug> CREATOR = new Parcelable.Creator<Drug>() {
        @Override
        public Drug createFromParcel(Parcel in) {
            return new Drug(in);
        }

        @Override
        public Drug[] newArray(int size) {
            return new Drug[size];
        }
    };
}
