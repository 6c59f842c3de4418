package ir.brasario.badram.imageslider;

/** One picture of the slider: its URL. */
public class SliderData {
    private final String imgUrl;

    public SliderData(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
