/*
 * Binds a list of StoriesModel to RecyclerView rows, each row showing a title from the
 * item_stories layout. Each bind attaches a click listener that hands that row's model back
 * through the OnClick interface, so the screen that owns the adapter decides what a tap opens.
 */
package com.dalbera.africanstories.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbera.africanstories.R;
import com.dalbera.africanstories.model.StoriesModel;

import java.util.ArrayList;

/**
 * One row a story, showing its title. A tap hands that row's story to OnClick.
 */
public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.ViewHolder> {

    Context context;
    /**
     * The list passed in is held as is, so changing it requires notifying the adapter before rows
     * match again.
     */
    ArrayList<StoriesModel> storiesModels;
    OnClick onClick;

    public interface OnClick {
        /**
         * Called with the exact model bound to the tapped row, not with its position.
         */
        void OnClickListener(StoriesModel storiesModel);
    }

    public StoriesAdapter(Context context, ArrayList<StoriesModel> storiesModels, OnClick onClick) {
        this.context = context;
        this.storiesModels = storiesModels;
        this.onClick = onClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stories, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures this row's model; rebinding the holder
        // replaces the listener with one for the new model.
        final StoriesModel storiesModel = storiesModels.get(position);
        holder.tvTitle.setText(storiesModel.story_title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.OnClickListener(storiesModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return storiesModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binding only sets the text.
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
