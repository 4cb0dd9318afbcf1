/*
 * Robolectric tests of order rules that need no server. They check the state factory's next state
 * for codes 0 and 6, how both order adapters format size, weight and price, and that new-order
 * rows report their current position after an item is inserted. Orders are parsed from the ORDER
 * JSON with Gson. setUp builds a context wrapped in AppTheme, and every view in these tests is
 * made under it.
 */
package com.lanvaria.kuryer326917;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvaria.kuryer326917.adapters.ActiveOrdersAdapter;
import com.lanvaria.kuryer326917.adapters.NewOrdersAdapter;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.State;
import com.lanvaria.kuryer326917.models.factory.OrderDetailStateFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the orders jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * One order as JSON. Its dimensions 120, 80 and 50, weight 10, summary 1500 and named pay type
     * are what rowsShowCargoSizeWeightAndPrice reads back formatted.
     */
    private static final String ORDER = "{\"id\":7,\"state\":{\"code\":0,\"name\":\"new\"},\"begin\":\"ул. Баумана, 15\","
            + "\"end\":\"ул. Пушкина, 10\",\"time\":\"12:30\",\"date\":\"01.02.2024\",\"weight\":10,\"length\":120,"
            + "\"width\":80,\"height\":50,\"summary\":1500,\"pay_type\":{\"id\":1,\"name\":\"Наличные\"}}";

    private final Gson gson = new Gson();
    private Context context;

    @Before
    public void setUp() {
        // Wrapping the application in AppTheme lets layouts that use theme attributes inflate
        // outside an activity.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void newAndCancelledOrdersHaveNoNextState() {
        OrderDetailStateFactory factory = OrderDetailStateFactory.getInstance();
        // Code 0 and code 6 both give null: neither state has a following state.
        assertNull(factory.getNextStateBasedOnCurrent(new State(0, "new", null, null), context));
        assertNull(factory.getNextStateBasedOnCurrent(new State(6, "cancel", null, null), context));
    }

    @Test
    public void rowsShowCargoSizeWeightAndPrice() {
        List<Order> orders = Arrays.asList(gson.fromJson(ORDER, Order.class));
        View newRow = new NewOrdersAdapter(context, R.layout.item_all_request, orders).getView(0, null, new ListView(context));
        // NewOrdersAdapter is a list adapter whose row comes from getView. ActiveOrdersAdapter is
        // a RecyclerView adapter, so it needs a RecyclerView parent with a layout manager and a
        // create call followed by a bind.
        ActiveOrdersAdapter active = new ActiveOrdersAdapter(context, orders);
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        ActiveOrdersAdapter.ViewHolder holder = active.onCreateViewHolder(recycler, 0);
        active.onBindViewHolder(holder, 0);
        // Both kinds of row must format alike. Dimensions are joined by x, and weight is shown as
        // a double with its unit, so 10 reads 10.0 кг. Price is a double followed by the pay type
        // name in parentheses, so 1500 reads 1500.0 (Наличные).
        for (View row : new View[]{newRow, holder.itemView}) {
            assertEquals("120x80x50", text(row, R.id.cargo_size));
            assertEquals("10.0 кг", text(row, R.id.weight_cargo));
            assertEquals("1500.0 (Наличные)", text(row, R.id.request_price));
        }
    }

    @Test
    public void newOrdersRowsReportTheirOwnPosition() {
        List<Order> orders = new ArrayList<>();
        // The three orders are identical, so only the position passed to the callback tells one
        // row from another.
        for (int i = 0; i < 3; i++) orders.add(gson.fromJson(ORDER, Order.class));
        NewOrdersAdapter adapter = new NewOrdersAdapter(context, R.layout.item_all_request, orders);
        List<String> clicks = new ArrayList<>();
        adapter.setClickableCallback(new ClickableCallback() {
            @Override
            public void onClickOpenMap(int position) {
                clicks.add("map " + position);
            }

            @Override
            public void onClickOpenDetails(int position) {
                clicks.add("details " + position);
            }
        });
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // A ListView creates child views only during layout, so the list is measured and laid out
        // before any child is looked up.
        layout(list);
        // The map box on row 2 and the details box on row 1 must report positions 2 and 1.
        list.getChildAt(2).findViewById(R.id.see_on_map_box).performClick();
        list.getChildAt(1).findViewById(R.id.data_info_box).performClick();
        // A new order goes on top and shifts the others down.
        adapter.addItem(gson.fromJson(ORDER, Order.class));
        layout(list);
        // Row 2 is now at index 3, so its click must report its current position 3.
        list.getChildAt(3).findViewById(R.id.data_info_box).performClick();
        assertEquals(Arrays.asList("map 2", "details 1", "details 3"), clicks);
    }

    private static void layout(ListView list) {
        // An exact size of 1080 by 20000 pixels is tall enough for these few rows, so each adapter
        // position gets a child view and getChildAt(i) is row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static String text(View parent, int id) {
        // Returns the text of a TextView found by id under parent; it fails with a cast or null
        // error if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
