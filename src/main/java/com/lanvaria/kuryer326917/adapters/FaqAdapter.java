/*
 * Shows FAQ entries as expandable rows: each row binds a question and its answer, and tapping the
 * row toggles the answer between hidden and shown. Opening switches the row to a blue background,
 * a white question icon and white text, while closing restores a white background, a blue icon and
 * black text. The open or closed state lives only in the answer view's visibility, and the context
 * passed in supplies the drawables and colors.
 */
package com.lanvaria.kuryer326917.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.response_models.FaqResponse;
import com.lanvaria.kuryer326917.widgets.FTextView;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder>{

    private List<FaqResponse> items;
    private Context mContext;
    private boolean isOpenAnswer = false;

    class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private LinearLayout title_container;
        private FTextView question;
        private FTextView answer;

        private ImageView questionImage;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container_item);
            question = v.findViewById(R.id.question);
            answer = v.findViewById(R.id.answer);
            questionImage = v.findViewById(R.id.question_image);
            title_container = v.findViewById(R.id.title_container);
        }
    }

    /**
     * The context is kept for resource lookups in the click listener. Inflation does not use it
     * and takes the parent's context instead.
     */
    public FaqAdapter(List<FaqResponse> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public FaqAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listener touches only this holder's own views, so it does not depend on the bound
        // position.
        final FaqResponse faqResponse = items.get(position);
        holder.question.setText(faqResponse.getQuestion());
        holder.answer.setText(faqResponse.getAnswer());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as closed, so an answer that is VISIBLE or INVISIBLE is treated
                // as open and the tap hides it.
                if(holder.answer.getVisibility() == View.GONE){
                    holder.answer.setVisibility(View.VISIBLE);
                    // Context.getDrawable needs API level 21 or higher.
                    holder.questionImage.setImageDrawable(mContext.getDrawable(R.drawable.question_white));
                    holder.title_container.setBackground(mContext.getDrawable(R.drawable.blue_box_radius));
                    holder.question.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    holder.answer.setVisibility(View.GONE);
                    holder.title_container.setBackground(mContext.getDrawable(R.drawable.white_box_radius));
                    holder.questionImage.setImageDrawable(mContext.getDrawable(R.drawable.question_blue));
                    holder.question.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if(items == null) return 0;
        return items.size();
    }
}
