/*
 * Full order model, parsed by Gson and passed between screens as a Parcelable. Its parcel layout
 * differs from the field order: from, to, middle, route, state, summary, id. The constructor reads
 * in that same sequence, so a new field must be added at the same place in both methods. The two
 * lists go through writeTypedList and createTypedArrayList, using each element class's CREATOR.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Full order: pickup point, optional intermediate points, delivery point and the route line.
 */
public class OrderDetails implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("state")
    private State state;

    @SerializedName("summary")
    private double summary;

    @SerializedName("from")
    private RoutePoint from;

    @SerializedName("to")
    private RoutePoint to;

    /**
     * May be null when the order has no intermediate points.
     */
    @SerializedName("middle")
    private List<RoutePoint> middle;

    @SerializedName("route")
    private List<Route> route;

    public OrderDetails() {
    }

    protected OrderDetails(Parcel in) {
        from = in.readParcelable(RoutePoint.class.getClassLoader());
        to = in.readParcelable(RoutePoint.class.getClassLoader());
        // A null list was written as -1 and reads back as null.
        middle = in.createTypedArrayList(RoutePoint.CREATOR);
        // The route line may also be missing from the JSON. Like middle, a null list comes back as
        // null, not as an empty list.
        route = in.createTypedArrayList(Route.CREATOR);
        state = in.readParcelable(State.class.getClassLoader());
        summary = in.readDouble();
        id = in.readLong();
    }

    public static final Creator<OrderDetails> CREATOR = new Creator<OrderDetails>() {
        @Override
        public OrderDetails createFromParcel(Parcel in) {
            return new OrderDetails(in);
        }

        @Override
        public OrderDetails[] newArray(int size) {
            return new OrderDetails[size];
        }
    };

    public long getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public double getSummary() {
        return summary;
    }

    public RoutePoint getFrom() {
        return from;
    }

    public RoutePoint getTo() {
        return to;
    }

    public List<RoutePoint> getMiddle() {
        return middle;
    }

    public List<Route> getRoute() {
        return route;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null end point is allowed: writeParcelable records the null, and readParcelable
        // returns null for it.
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeTypedList(middle);
        dest.writeTypedList(route);
        dest.writeParcelable(state, flags);
        dest.writeDouble(summary);
        dest.writeLong(id);
    }
}
