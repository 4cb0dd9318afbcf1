/*
 * Shows FAQ entries in a RecyclerView, loaded through a FaqPresenter. onCreateView builds the
 * list, the adapter and the presenter. Each onStart asks the presenter to load, and the presenter
 * answers through onSuccess or onError. The adapter is handed the same list object the fragment
 * later refills, so results are copied into that list instead of replacing it.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.kuryer326917.IPresenters.IFaqPresenter;
import com.lanvaria.kuryer326917.adapters.FaqAdapter;
import com.lanvaria.kuryer326917.iView.IFaqView;
import com.lanvaria.kuryer326917.presenters.FaqPresenter;
import com.lanvaria.kuryer326917.response_models.FaqResponse;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment implements IFaqView {
    private IFaqPresenter _presenter;
    private ViewHolder holder;
    private View rootView;
    private List<FaqResponse> faqItems;
    private FaqAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        holder = new ViewHolder(rootView);
        faqItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        holder._recyclerView.setLayoutManager(layoutManager);
        // faqItems itself is given to the adapter, and onSuccess refills it in place instead of
        // assigning a new list, so the adapter keeps the same reference.
        adapter = new FaqAdapter(faqItems, getActivity());
        holder._recyclerView.setAdapter(adapter);
        // Created after the adapter and list exist, so a callback from the presenter finds holder,
        // faqItems and adapter ready.
        _presenter = new FaqPresenter(this, getActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return to this fragment, so the FAQ is reloaded each
        // time it becomes visible. onCreateView has already created the presenter by then.
        _presenter.loadFaq();
    }

    @Override
    public void onSuccess(List<FaqResponse> items) {
        faqItems.clear();
        faqItems.addAll(items);
        // Detaching and reattaching the adapter makes the RecyclerView drop its current item views
        // before the change notice below rebinds every row from the refilled list.
        holder._recyclerView.setAdapter(null);
        holder._recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMessage) {
        // A failure is only logged. The list keeps whatever it showed before.
        Log.e("APP","FAQ load "+ errorMessage);
    }

    private class ViewHolder {
        private RecyclerView _recyclerView;

        public ViewHolder(View v) {
            _recyclerView = v.findViewById(R.id.recycler_view);
        }
    }
}
