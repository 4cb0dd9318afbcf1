/*
 * Shows a licence text fetched from the server in a blurred dialog. onCreateDialog inflates the
 * layout and gets the UtilsApi singleton. onStart makes the window transparent and requests the
 * page named "license", filling the title and the HTML body when it arrives. A failed request
 * shows a toast and closes the dialog, and the close button closes it at any time.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.response_models.PageResponse;
import com.lanvaria.kuryer326917.widgets.FTextView;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class LicenseDialog extends SupportBlurDialogFragment {

    private UtilsApi api;
    private View rootView;
    private ViewHolder holder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        rootView = getActivity().getLayoutInflater().inflate(R.layout.modal_license, null);
        holder = new ViewHolder(rootView);
        builder.setView(rootView);

        api = UtilsApi.getInstance();

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // getDialog() can return null here. The catch keeps that case from crashing, and the
            // background then stays at its default.
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (NullPointerException e) {
            //do nothing
        }

        // Requested in onStart, so the page is fetched again each time the dialog becomes visible,
        // for example after the app returns from the background.
        api.getPages("license", new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                Log.i("APP", "LicenseDialog, onSuccess");
                // The callback is expected to deliver a PageResponse, and any other type fails at
                // this cast. A null result leaves the title and text unchanged.
                PageResponse page = (PageResponse) object;
                if (page != null){
                    Log.i("APP", "LicenseDialog, onSuccess, page != null");
                    holder.title.setText(page.getTitle());
                    // Html.FROM_HTML_MODE_COMPACT needs API 24 (N). Older systems use the
                    // one-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.text.setText(Html.fromHtml(page.getText(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        holder.text.setText(Html.fromHtml(page.getText()));
                    }
                }
            }

            @Override
            public void onError(String message) {
                // The toast takes its Context from App.getCurrentContext() rather than the
                // fragment, so it does not depend on the dialog still being attached.
                Toast.makeText(App.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
                // An error closes the dialog, so it never stays open with an empty text.
                dismiss();
            }
        });
    }

    private class ViewHolder {
        private FTextView text;
        private ImageButton closeBtn;
        private FTextView title;

        public ViewHolder(View rootView) {
            this.closeBtn = rootView.findViewById(R.id.closeBtn);
            this.title = rootView.findViewById(R.id.title);
            this.text = rootView.findViewById(R.id.text);
            // The close button may be used before the page arrives, and the later reply then
            // writes into views of a dismissed dialog.
            this.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
