package ir.brasario.badram.classes;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A Volley request that posts its map as form fields and hands the body back as text. */
public class VolleyRequestHelper extends StringRequest {
    private final Map<String, String> params;

    public VolleyRequestHelper(int method, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
