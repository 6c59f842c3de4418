/*
 * RecyclerView adapter that shows messages held in six parallel string lists, where the same index
 * describes one message. A null entry in id_2 marks a loading footer row instead of a message.
 * Item rows turn the type and priority codes into localized labels, and they build a sender, date
 * and time line. Clicks and long clicks are passed to an optional ItemClickListener together with
 * the adapter position.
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
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.ArrayList;

public class MyMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * All six lists must stay the same length. Only id_2 decides the count and the view type, so a
     * shorter list makes populateItemRows throw when it reaches that index.
     */
    private ArrayList<String> id_2, title, sender, type, priority, date;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    /**
     * Keeps the caller's lists by reference, so the caller's changes show up here once it notifies
     * the adapter.
     */
    public MyMessagesAdapter(Context context, ArrayList<String> message_id, ArrayList<String> message_title, ArrayList<String> message_sender, ArrayList<String> message_type, ArrayList<String> message_priority, ArrayList<String> message_date) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        id_2 = message_id;
        title = message_title;
        sender = message_sender;
        type = message_type;
        priority = message_priority;
        date = message_date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        View view;
        RecyclerView.ViewHolder vh;

        // Any type other than VIEW_TYPE_ITEM gets the footer layout with a progress bar.
        if (viewType == VIEW_TYPE_ITEM) {
            view = mInflater.inflate(R.layout.message_recycler_view_item, parent, false);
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
        // The count is taken from id_2 alone; a null list gives an empty adapter.
        return (id_2 == null) ? 0 : id_2.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null id is the footer marker. For that position the other lists are never read.
        return (id_2.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Clears the caller's own lists as well, since they are shared. No notify call is made here,
     * so the caller must refresh the RecyclerView afterwards.
     */
    public void removeAllItem(){
        id_2.clear();
        title.clear();
        sender.clear();
        type.clear();
        priority.clear();
        date.clear();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView tvTitle;
        private final TextView tvPriority;
        private final TextView tvDate;
        private final ImageView ivLogo;

        private ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.message_title);
            tvPriority = itemView.findViewById(R.id.message_comment);
            tvDate = itemView.findViewById(R.id.message_date);
            ivLogo = itemView.findViewById(R.id.message_image_view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                // removed before the next layout, so the listener should check for it.
                mClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListener != null) {
                mClickListener.onRecyclerViewItemLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click is also delivered for
            // it.
            return true;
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
        String final_title;

        String string_priority = "";
        // Maps priority codes "0", "1" and "2" to labels; any other code leaves the label empty. A
        // null entry throws here.
        if (priority.get(position).equals("0"))
            string_priority = context.getString(R.string.normal);
        else if (priority.get(position).equals("1"))
            string_priority = context.getString(R.string.as_soon_as_possible);
        else if (priority.get(position).equals("2"))
            string_priority = context.getString(R.string.immediate);


        String string_type = "";
        // Maps type codes "0" to "3". Code "0" reuses the same normal string as priority "0".
        if (type.get(position).equals("0"))
            string_type = context.getString(R.string.normal);
        else if (type.get(position).equals("1"))
            string_type = context.getString(R.string.recommendation);
        else if (type.get(position).equals("2"))
            string_type = context.getString(R.string.request);
        else if (type.get(position).equals("3"))
            string_type = context.getString(R.string.order);

        // Element 0 is used as the date and element 1 as the time in the line built below.
        String[] persianDateTime = StaticFunctions.getPersianDateTime(date.get(position));
        // Joins the resource strings with no added spaces, so any spacing must come from the
        // resources themselves.
        final_title = context.getString(R.string.register_by) + sender.get(position) + context.getString(R.string.in_date) + persianDateTime[0] + context.getString(R.string.in_time) + persianDateTime[1];

        holder.tvTitle.setText(title.get(position));
        // For example, type "2" and priority "1" show the request label, " - ", then the
        // as_soon_as_possible label.
        holder.tvPriority.setText((string_type + " - " + string_priority));
        holder.tvDate.setText(final_title);
    }

    /** The loading footer needs no binding */
    private void showLoadingView(LoadingViewHolder holder, int position) {
    }

    /** Callbacks for clicks and long clicks on list items */
    public interface ItemClickListener {
        /**
         * Both callbacks receive the clicked row view and its adapter position.
         */
        void onRecyclerViewItemClick(View view, int position);
        void onRecyclerViewItemLongClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null turns off click forwarding, because both handlers check for null.
        this.mClickListener = itemClickListener;
    }
}
