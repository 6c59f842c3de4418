/*
 * Binds two parallel lists into RecyclerView rows, with position i showing names.get(i) and
 * dates.get(i). The adapter keeps the given lists themselves, so later changes to them appear
 * after a notify call.
 */
package ir.brasario.badram.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.brasario.badram.R;

import java.util.ArrayList;

/** Rows of who has seen a note and when. */
public class SeenByAdapter extends RecyclerView.Adapter<SeenByAdapter.ViewHolder> {

    private final ArrayList<String> names, dates;
    private final LayoutInflater mInflater;

    public SeenByAdapter(Context context, ArrayList<String> names, ArrayList<String> dates) {
        mInflater = LayoutInflater.from(context);
        this.names = names;
        this.dates = dates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.seen_by_recycler_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(names.get(position));
        holder.tvDate.setText(dates.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows names only; dates needs at least as many entries or binding throws
        // IndexOutOfBoundsException.
        return names.size();
    }

    /**
     * Looks up the two TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_seen_by_name);
            tvDate = itemView.findViewById(R.id.tv_seen_by_date);
        }
    }
}
