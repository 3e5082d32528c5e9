/*
 * Carries one title and body between screens as a Parcelable. writeToParcel writes the two
 * strings, and the Parcel constructor reads them back in the same order, name then description, so
 * reordering one side alone swaps the fields. CREATOR is what the platform calls to rebuild a
 * Topic or an array of them.
 */
package com.sollatix.engineering.neti;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One topic of a drug: a title and its body text.
 * @See Drug
 */
public class Topic implements Parcelable {

    private String name;
    private String topicDescription;

    public Topic(String title, String body) {
        this.name = title;
        this.topicDescription = body;
    }

    public String getName() {
        return name;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    protected Topic(Parcel in) {
        name = in.readString();
        topicDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(topicDescription);
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
