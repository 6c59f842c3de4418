/*
 * Shows a list of image addresses from the launching intent as a swipeable slider, one slide per
 * address in list order, built from SliderData items through SliderAdapter.
 */
package ir.brasario.badram;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ortiz.touchview.TouchImageView;
import com.smarteist.autoimageslider.SliderView;

import ir.brasario.badram.imageslider.SliderAdapter;
import ir.brasario.badram.imageslider.SliderData;

import java.util.ArrayList;

public class FullScreen extends AppCompatActivity {
    TouchImageView ImgZoom;
    String Adress="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_layout);

        // Expects the caller to put an ArrayList of address strings under "Adress".
        onResponseOk( (ArrayList<String>)getIntent().getSerializableExtra("Adress") );
    }

    private void onResponseOk( ArrayList<String> response ){

        //      IMAGE LINKS TO SLIDER ITEMS


        ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();

        //        INITIALIZE SLIDER VIEW
        SliderView sliderView = findViewById(R.id.slider);

        // Each address becomes one slide in the order received; an empty list gives a slider with
        // no slides.
        for( String image : response ) {
            sliderDataArrayList.add( new SliderData(image) );
        }

        //        ADAPTER CLASS INSTANCE
        SliderAdapter adapter = new SliderAdapter(this, sliderDataArrayList);

        //        PASSING ADAPTER TO SLIDER VIEW
        sliderView.setAutoCycleDirection( 0 );
        sliderView.setSliderAdapter(adapter);

    }


}
