/*
 * Summary form of an order: Gson fills it from JSON, and it travels between screens as a
 * Parcelable. The nested State and payment method are written as parcelables of their own. The
 * parcel constructor reads every field in exactly the order that writeToParcel writes them, so a
 * field added to one method must go at the same place in the other.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;

/**
 * Order as shown in the order lists and pushed over the socket. begin and end are the pickup and
 * delivery addresses.
 */
public class Order implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("state")
    private State state;

    @SerializedName("begin")
    private String begin;

    @SerializedName("end")
    private String end;

    @SerializedName("time")
    private String time;

    @SerializedName("date")
    private String date;

    @SerializedName("weight")
    private double weight;

    @SerializedName("length")
    private int length;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("summary")
    private double summary;

    @SerializedName("pay_type")
    private PaymentMethodResponseItem pay_type;

    public Order() {
    }

    protected Order(Parcel in) {
        id = in.readLong();
        // The class loader tells the parcel how to build the nested State. writeParcelable stores
        // the class name, and a null state written there reads back as null.
        state = in.readParcelable(State.class.getClassLoader());
        begin = in.readString();
        end = in.readString();
        time = in.readString();
        date = in.readString();
        weight = in.readDouble();
        // These are read as ints to match writeInt; mixing readInt and readDouble here would shift
        // every field read after them.
        length = in.readInt();
        width = in.readInt();
        height = in.readInt();
        summary = in.readDouble();
        // This pair of calls works only because PaymentMethodResponseItem is Parcelable. Its own
        // writeToParcel decides which parts of the payment method survive the trip.
        pay_type = in.readParcelable(PaymentMethodResponseItem.class.getClassLoader());
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public long getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public double getWeight() {
        return weight;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getSummary() {
        return summary;
    }

    public PaymentMethodResponseItem getPay_type() {
        return pay_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // flags are passed on, so the nested objects see the same write context as this order, for
        // example PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(state, flags);
        dest.writeString(begin);
        dest.writeString(end);
        dest.writeString(time);
        dest.writeString(date);
        dest.writeDouble(weight);
        dest.writeInt(length);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(summary);
        dest.writeParcelable(pay_type, flags);
    }
}
