/*
 * Shows one page per SliderData in an image slider, loading each page's picture from its URL with
 * Picasso. The slider asks getCount for the number of pages, inflates one slider_layout view per
 * holder, then binds a page by loading the URL at that position into the holder's ImageView.
 */
package ir.brasario.badram.imageslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import ir.brasario.badram.R;

import java.util.ArrayList;

/** Pages of the slider: each picture loaded from its URL. */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {

    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list show up only when the slider
     * next asks for the count or binds a page.
     */
    private final ArrayList<SliderData> mSliderItems;

    public SliderAdapter(Context context, ArrayList<SliderData> sliderDataArrayList) {
        this.context = context;
        this.mSliderItems = sliderDataArrayList;
    }

    @Override
    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider adds the page view to its parent itself.
        return new SliderAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, int position) {
        // Picasso shows the app drawable until the download finishes; a later bind into the same
        // ImageView replaces the earlier request for that view.
        Picasso.with(context).load(mSliderItems.get(position).getImgUrl()).placeholder(R.drawable.badram_vector).into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {
        private final ImageView imageView;

        SliderAdapterViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only starts a load.
            imageView = itemView.findViewById(R.id.slider_image);
        }
    }
}
