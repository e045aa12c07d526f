/*
 * Turns a list of RankUser entries into item_rank rows, one row per element, in list order. The
 * rank shown is just the position plus one, so the caller must pass the list already sorted. The
 * adapter keeps the caller's list object, so later changes to it appear only after the adapter is
 * notified.
 */
package com.e.pressfast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e.pressfast.R;
import com.e.pressfast.model.RankUser;

import java.util.ArrayList;

/**
 * Shows a ranking list, already sorted best first: each row holds the rank, the name and the score.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    Context context;
    ArrayList<RankUser> arrayList;

    public RankAdapter(Context context, ArrayList<RankUser> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankUser rankUser = arrayList.get(position);
        holder.rank.setText(String.valueOf(position + 1));
        holder.name.setText(rankUser.getName());
        // String.valueOf matters here, since setText with a bare int would treat the score as a
        // resource id.
        holder.score.setText(String.valueOf(rankUser.getScore()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView rank, name, score;

        ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank_item_rank);
            name = itemView.findViewById(R.id.rank_item_name);
            score = itemView.findViewById(R.id.rank_item_score);
        }
    }
}
