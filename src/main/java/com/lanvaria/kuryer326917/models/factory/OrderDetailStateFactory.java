/*
 * Maps an order's current state code to the next step of the delivery flow. Codes 1 through 4 each
 * advance by one, to a new State carrying the next code, a short name, a fixed Russian label and a
 * string read from the given context's resources.
 */
package com.lanvaria.kuryer326917.models.factory;

import android.content.Context;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.models.State;

public class OrderDetailStateFactory {
    /**
     * Returns a new instance on each call, not a shared one; the factory holds no state, so this
     * is harmless.
     */
    public static OrderDetailStateFactory getInstance(){
        return new OrderDetailStateFactory();
    }

    public State getNextStateBasedOnCurrent(State currentState, Context context) {
        switch (currentState.getCode()) {
            case 1: return new State(2,"go", "Выехал за грузом", context.getResources().getString(R.string.is_driving_for_cargo));
            case 2: return new State(3,"wait", "Забрал груз", context.getResources().getString(R.string.is_cargo_taken));
            case 3: return new State(4,"run", "Направляюсь к заказчику", context.getResources().getString(R.string.go_to_destination));
            case 4: return new State(5,"complete", "Завершить заказ", context.getResources().getString(R.string.is_close_request));
            // Code 5 and any unlisted code have no next state, so callers get null and must check
            // for it before using the result.
            default: return null;
        }
    }
}
