/*
 * Event that holds a User and can travel through a Parcel. writeToParcel writes the User as a
 * nested Parcelable, and the Parcel constructor reads it back, so the two must stay in step. The
 * no-arg constructor leaves data null until setData is called.
 */
package com.lanvaria.kuryer326917.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaria.kuryer326917.models.User;

public class SuccessRegistrationFillProfileEvent implements Parcelable {
    /**
     * Parcelable requires this factory, which Android uses to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<SuccessRegistrationFillProfileEvent> CREATOR = new Creator<SuccessRegistrationFillProfileEvent>() {
        @Override
        public SuccessRegistrationFillProfileEvent createFromParcel(Parcel parcel) {
            return new SuccessRegistrationFillProfileEvent(parcel);
        }

        @Override
        public SuccessRegistrationFillProfileEvent[] newArray(int size) {
            return new SuccessRegistrationFillProfileEvent[size];
        }
    };
    private User    data;

    public User getData() {
        return data;
    }

    public SuccessRegistrationFillProfileEvent() {

    }

    protected SuccessRegistrationFillProfileEvent(Parcel in) {
        // Uses the class loader of User so that the nested Parcelable can be resolved; it must
        // read exactly what writeToParcel wrote.
        data = in.readParcelable(User.class.getClassLoader());
    }

    public void setData(User data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelable(data, i);
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors or other special objects.
        return 0;
    }
}
