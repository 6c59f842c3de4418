/*
 * RecyclerView adapter for recommendations held in parallel lists, where the same index describes
 * one entry. A null name marks a loading footer row. Item rows show the name, the comment, and a
 * line built from the date, time and author. Only plain clicks are forwarded, through the
 * ItemClickListener, and removeAllItem empties every list and refreshes the view in one call.
 */
package ir.brasario.badram.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.brasario.badram.R;

import java.util.ArrayList;

public class RecommendationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The name list alone drives the count and the view type; the other lists must have entries at
     * every item position.
     */
    private ArrayList<String> name, Comment, date, time, addBy;
    private ArrayList<Integer> imageId;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    /**
     * Keeps the caller's lists by reference, without copying them.
     */
    public RecommendationsAdapter(Context context, ArrayList<String> recommendation_name, ArrayList<String> recommendation_comment, ArrayList<String> recommendation_date, ArrayList<String> recommendation_time, ArrayList<String> recommendation_addBy, ArrayList<Integer> recommendation_imageId) {
        mInflater = LayoutInflater.from(context);
        name = recommendation_name;
        Comment = recommendation_comment;
        date = recommendation_date;
        time = recommendation_time;
        addBy = recommendation_addBy;
        imageId = recommendation_imageId;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        View view;
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_TYPE_ITEM) {
            // Item rows reuse the row_list_comments layout and read the recommendations_* views
            // from it.
            view = mInflater.inflate(R.layout.row_list_comments, parent, false);
            vh =  new ItemViewHolder(view);

        } else {
            view = mInflater.inflate(R.layout.item_recycler_footer, parent, false);
            vh =  new LoadingViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, i);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, i);
        }

    }

    @Override
    public int getItemCount() {
        // A null name list gives an empty adapter.
        return (name == null) ? 0 : name.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks the footer, so the other lists are not read for that position.
        return (name.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Clears the shared caller lists, then calls notifyDataSetChanged so the RecyclerView drops
     * its rows right away.
     */
    public void removeAllItem(){
        name.clear();
        Comment.clear();
        date.clear();
        time.clear();
        addBy.clear();
        imageId.clear();
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvName;
        private final TextView tvComment;
        private final TextView tvDate;
        private final ImageView ivLogo;

        private ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.recommendations_title);
            tvComment = itemView.findViewById(R.id.recommendations_comment);
            tvDate = itemView.findViewById(R.id.recommendations_date);
            ivLogo = itemView.findViewById(R.id.imageViewRowComment);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) if the row was removed before
                // layout.
                mClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar_load_more);
        }
    }

    /** populate items rows */
    private void populateItemRows(ItemViewHolder holder, int position) {

        // For date D, time T and author U this gives "added_in D  T by U", with two spaces between
        // the date and the time.
        String final_date = context.getString(R.string.added_in) + " " + date.get(position) + "  " + time.get(position) + " " +  context.getString(R.string.by) + " " + addBy.get(position);

        holder.tvName.setText(name.get(position));
        holder.tvComment.setText(Comment.get(position));
        holder.tvDate.setText(final_date);
    }

    /** The loading footer needs no binding */
    private void showLoadingView(LoadingViewHolder holder, int position) {
    }

    /** Callback for clicks on list items */
    public interface ItemClickListener {
        /**
         * Called with the clicked row view and its adapter position.
         */
        void onRecyclerViewItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null stops clicks from being forwarded.
        this.mClickListener = itemClickListener;
    }

}
