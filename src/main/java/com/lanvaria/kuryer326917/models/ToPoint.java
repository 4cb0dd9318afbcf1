/*
 * Holds one point's data (index, person, location, cargo, cargo flag, summary amount and comment)
 * as Gson maps it from the JSON keys in the annotations, and carries it through a Parcel. Nested
 * Human, Geo and Cargo objects are written as Parcelables and read back with their own class
 * loaders. The Parcel constructor and writeToParcel must keep identical field order. setIndex
 * takes a boxed Integer while the field itself is a primitive int.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ToPoint implements Parcelable {

    @SerializedName("index")
    private int index;

    @SerializedName("human")
    private Human human;

    @SerializedName("geo")
    private Geo geo;

    @SerializedName("cargo")
    private Cargo cargo;

    @SerializedName("isset_cargo")
    private boolean issetCargo;

    @SerializedName("summary")
    private double summary;

    @SerializedName("comment")
    private String comment;


    public ToPoint() {
    }


    /**
     * Reads in the same order writeToParcel writes: index, human, geo, cargo, flag byte, summary,
     * comment. Any mismatch shifts all later reads onto the wrong bytes.
     */
    protected ToPoint(Parcel in) {
        index = in.readInt();
        human = in.readParcelable(Human.class.getClassLoader());
        geo = in.readParcelable(Geo.class.getClassLoader());
        cargo = in.readParcelable(Cargo.class.getClassLoader());
        // The cargo flag is stored as a byte of 1 or 0; any nonzero byte reads back as true.
        issetCargo = in.readByte() != 0;
        summary = in.readDouble();
        comment = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild ToPoint instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<ToPoint> CREATOR = new Creator<ToPoint>() {
        @Override
        public ToPoint createFromParcel(Parcel in) {
            return new ToPoint(in);
        }

        @Override
        public ToPoint[] newArray(int size) {
            return new ToPoint[size];
        }
    };

    public int getIndex() {
        return index;
    }

    /**
     * The Integer argument is auto-unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    public Human getHuman() {
        return human;
    }

    public void setHuman(Human human) {
        this.human = human;
    }

    public Geo getGeo() {
        return geo;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public boolean getIssetCargo() {
        return issetCargo;
    }

    public void setIssetCargo(boolean issetCargo) {
        this.issetCargo = issetCargo;
    }

    public double getSummary() {
        return summary;
    }

    public void setSummary(double summary) {
        this.summary = summary;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout the Parcel constructor reads, so the two methods
        // must change together.
        dest.writeInt(index);
        dest.writeParcelable(human, flags);
        dest.writeParcelable(geo, flags);
        dest.writeParcelable(cargo, flags);
        dest.writeByte((byte) (issetCargo ? 1 : 0));
        dest.writeDouble(summary);
        dest.writeString(comment);
    }
}
