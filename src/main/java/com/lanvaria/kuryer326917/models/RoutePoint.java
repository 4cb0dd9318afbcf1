/*
 * Holds one route point as Gson maps it from JSON and carries it through a Parcel. Besides the
 * index, person, location, cargo, cargo flag, summary and comment, it has an id, payment details
 * (Pay) and a State. Those three fields have getters but no setters, so only Gson or the Parcel
 * constructor assigns them. The Parcel constructor and writeToParcel must keep one field order,
 * which starts with id and then index even though the fields are declared the other way round.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoutePoint implements Parcelable {

    @SerializedName("index")
    private int index;

    /**
     * Assigned only by Gson or by reading a Parcel; no method here changes it afterwards.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("pay")
    private Pay pay;

    @SerializedName("state")
    private State state;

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

    public RoutePoint() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, index, then the nested pay, state,
     * human, geo and cargo, then the flag byte, summary and comment. Swapping id and index on only
     * one side would silently exchange their values, because both are ints.
     */
    protected RoutePoint(Parcel in) {
        id = in.readInt();
        index = in.readInt();
        // Each nested object is resolved with its own class's loader, which is used to locate that
        // class's CREATOR when the Parcel is read.
        pay = in.readParcelable(Pay.class.getClassLoader());
        state = in.readParcelable(State.class.getClassLoader());
        human = in.readParcelable(Human.class.getClassLoader());
        geo = in.readParcelable(Geo.class.getClassLoader());
        cargo = in.readParcelable(Cargo.class.getClassLoader());
        // The cargo flag is stored as a byte of 1 or 0; any nonzero byte reads back as true.
        issetCargo = in.readByte() != 0;
        summary = in.readDouble();
        comment = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild a RoutePoint from a Parcel or to allocate a
     * typed array.
     */
    public static final Creator<RoutePoint> CREATOR = new Creator<RoutePoint>() {
        @Override
        public RoutePoint createFromParcel(Parcel in) {
            return new RoutePoint(in);
        }

        @Override
        public RoutePoint[] newArray(int size) {
            return new RoutePoint[size];
        }
    };

    public int getId() {
        return id;
    }

    public Pay getPay() {
        return pay;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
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

    public State getState() {
        return state;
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

    /**
     * Mirrors the constructor's read order field by field; a field added to one method must be
     * added at the same position in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(index);
        dest.writeParcelable(pay, flags);
        dest.writeParcelable(state, flags);
        dest.writeParcelable(human, flags);
        dest.writeParcelable(geo, flags);
        dest.writeParcelable(cargo, flags);
        dest.writeByte((byte) (issetCargo ? 1 : 0));
        dest.writeDouble(summary);
        dest.writeString(comment);
    }
}
