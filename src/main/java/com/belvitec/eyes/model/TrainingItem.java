/*
 * Describes one training exercise with an id, a name, a tip and an int image source, derives an
 * animation file name from the id, and parcels all five fields.
 */
package com.belvitec.eyes.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingItem implements Parcelable {
    public int trainingId;
    public String trainingName;
    public String trainingTip;
    public int trainingImgSrc;
    private String animJson;

    public TrainingItem(int trainingId, String trainingName, String trainingTip, int trainingImgSrc) {
        this.trainingId = trainingId;
        this.trainingName = trainingName;
        this.trainingTip = trainingTip;
        this.trainingImgSrc = trainingImgSrc;
        // Maps ids 1 to 4 to an animation asset name; any other id leaves animJson null, so id 5
        // makes getAnimJson() return null.
        switch (trainingId) {
            case 1:
                animJson = "blink.json";
                break;
            case 2:
                animJson = "turn.json";
                break;
            case 3:
                animJson = "at.json";
                break;
            case 4:
                animJson = "findshow.json";
                break;
        }
    }

    /**
     * Restores animJson from the parcel rather than re-deriving it from the id, so the value
     * written is the one kept.
     */
    protected TrainingItem(Parcel in) {
        trainingId = in.readInt();
        trainingName = in.readString();
        trainingTip = in.readString();
        trainingImgSrc = in.readInt();
        animJson = in.readString();
    }

    public static final Creator<TrainingItem> CREATOR = new Creator<TrainingItem>() {
        @Override
        public TrainingItem createFromParcel(Parcel in) {
            return new TrainingItem(in);
        }

        @Override
        public TrainingItem[] newArray(int size) {
            return new TrainingItem[size];
        }
    };

    /**
     * Read-only access; animJson is fixed at construction and has no setter.
     */
    public String getAnimJson() {
        return animJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trainingId);
        dest.writeString(trainingName);
        dest.writeString(trainingTip);
        dest.writeInt(trainingImgSrc);
        // Written last, matching the read order in the Parcel constructor.
        dest.writeString(animJson);
    }
}
