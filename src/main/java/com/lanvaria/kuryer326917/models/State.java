/*
 * Pairs a server state code and name with two client-side texts. Gson skips transient fields, so a
 * State parsed from JSON has a null button text and a null modal title; only the four-argument
 * constructor sets them. Parcelling, by contrast, writes all four fields, so the texts survive a
 * trip between screens.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Order or address state. Only code and name come from JSON; the button text and the modal title
 * are set on the client (OrderDetailStateFactory) and are carried only in the parcel.
 */
public class State implements Parcelable {

    @SerializedName("code")
    private int code;

    @SerializedName("name")
    private String name;

    private transient String stateBtnText;

    private transient String stateModalTitle;

    public State() {
    }

    public State(int code, String name, String stateBtnText, String stateModalTitle) {
        this.code = code;
        this.name = name;
        this.stateBtnText = stateBtnText;
        this.stateModalTitle = stateModalTitle;
    }

    /**
     * Reads code, name, button text and modal title, in the same order that writeToParcel writes
     * them.
     */
    protected State(Parcel in) {
        code = in.readInt();
        name = in.readString();
        stateBtnText = in.readString();
        stateModalTitle = in.readString();
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStateBtnText() {
        return stateBtnText;
    }

    public String getStateModalTitle() {
        return stateModalTitle;
    }

    /**
     * True only when a modal title is set, so a State taken straight from JSON always returns
     * false.
     */
    public boolean hasConfirmationDialog() {
        return stateModalTitle != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(stateBtnText);
        dest.writeString(stateModalTitle);
    }
}
