/*
 * Creates RulesPresenter together with the view and asks it to load on every onStart. It then
 * renders what the presenter sends back through the IRulesFragmentView callbacks, and the
 * presenter is released in onDestroy.
 */
package com.lanvaria.kuryer326917;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.iView.IRulesFragmentView;
import com.lanvaria.kuryer326917.presenters.RulesPresenter;
import com.lanvaria.kuryer326917.widgets.FTextView;

/**
 * Shows the rules page: a title and an HTML-formatted body from RulesPresenter.
 */
public class RulesFragment extends Fragment implements IRulesFragmentView {

    private RulesPresenter presenter;

    private ViewHolder holder;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rules, container, false);
        holder = new ViewHolder(rootView);

        // Created after the holder, so any callback the presenter makes finds the views ready.
        presenter = new RulesPresenter(this);
        return rootView;
    }

    @Override
    public void onSetTitle(String title) {
        holder.title.setText(title);
    }

    @Override
    public void onSetText(String text) {
        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the deprecated
        // one-argument form, which has the older paragraph spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.dataText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.dataText.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onFailLoad(String message) {
        // Uses the application context, so the toast can still be shown when the fragment is
        // already detached when the failure arrives.
        Toast.makeText(App.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back to this screen fetches the rules again.
        presenter.loadRules();
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    private class ViewHolder {

        private FTextView title;
        private FTextView dataText;

        public ViewHolder(View rootView) {
            title = rootView.findViewById(R.id.title);
            dataText = rootView.findViewById(R.id.text);
        }
    }
}
