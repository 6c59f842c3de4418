/*
 * Renders one row per device with its name, image, online state, reading time and the tag/value
 * pairs parsed from its parameter string, and lets the user open a dialog with the latest values
 * from the server. getView builds each row from the parallel arrays passed to the constructor,
 * indexed by list position. The "view all" link calls getDate. getDate POSTs the stored user code,
 * flattens the JSON reply into one list, picks the record at the same position, and shows its
 * pairs with its time stamp. A progress dialog covers each request and is dismissed by the
 * response and error callbacks.
 */
package ir.brasario.badram.littlebadram.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.R;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomListView extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * name is also the adapter's item array, so its length sets the row count. The other arrays
     * must be at least as long, since getView reads each at the same position.
     */
    private final String[] name;
    private final String[] online;
    private final String[] parametersValues;
    private final String[] Date_in;
    private final Integer[] imageId;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    public CustomListView(Activity context, String[] name, String[] online, String[] parametersValues, String[] date_in, Integer[] imageId)
    {
        super(context, R.layout.device_detail_item, name);
        this.context = context;
        this.name = name;
        this.online = online;
        this.parametersValues = parametersValues;
        Date_in = date_in;
        this.imageId = imageId;
    }
    @androidx.annotation.NonNull
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = this.context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so each row is
        // built from scratch, including the pair text appended below.
        View rowView = inflater.inflate(R.layout.device_detail_item, null, true);

        try
        {
            // The parameter string is comma separated. Its first two entries are skipped and the
            // rest are read as tag,value pairs: for "a,b,T,21,H,40" the loop builds " T= 21 " and
            // " H= 40 ".
            String[] pv = parametersValues[position].split(",");

            TextView txtTitle = (TextView) rowView.findViewById(R.id.tvCity);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.list_image);
            txtTitle.setText(name[position]);

                imageView.setImageResource(imageId[position]);

            TextView t = (TextView) rowView.findViewById(R.id.tv_justified_parameter_id);

            // The array holds length/2 - 1 pairs. Six entries give 2 slots, filled at i = 2 and 4;
            // at i = 6 the loop passes 6 - 2 and stops. Seven entries also give 2 slots, and the
            // last entry is left unread.
            String [] par = new String[(pv.length / 2) - 1];
            int j = 0;
            for(int i = 2; i <= pv.length - 2;)
            {
                //every par string is tag value pair
                par[j] = " "+pv[i]+ "= " +pv[i+1]+" ";
                t.append(par[j]);
                j++;
                i+=2;
            }
            // now we want to create dialog for view full information
            TextView tvViewFull = (TextView) rowView.findViewById(R.id.tv_view_all_id);
            tvViewFull.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {

                    // The row's position is captured here and later picks the matching record out
                    // of the server reply.
                    getDate(position);

                }});
            TextView dateTime = (TextView) rowView.findViewById(R.id.Date_in2);
            dateTime.setText(Date_in[position]);
            TextView duration = (TextView) rowView.findViewById(R.id.tvCondition);
            duration.setText(online[position]);
            Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blinking_animation);
            duration.startAnimation(startAnimation);
        }
        catch (Exception e){
            // if could not show data, inflate a general error dialog
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.error_in_data_type) )
                    .setPositiveButton(context.getString(R.string.dialog_ok), null)
                    .show();
        }
        // return the rendered view
        return rowView;
    }
    // gets the latest data from the server and shows the values of the selected device in a dialog
    private void getDate(int position) {
        // A new dialog is created on each click. It is dismissed by the early returns, the success
        // path and both failure handlers below.
        initializeProgress();
        ArrayList myList = new ArrayList();

        SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String CODE_MELLI;
        String FIRST_NAME;
        String LAST_NAME;
        // The value stored under "Pass" is sent as Code_M, the only request field; an empty string
        // is sent when nothing is stored.
        CODE_MELLI = sp.getString("Pass", "");
        //نام کاربر
        FIRST_NAME = sp.getString("Family_user", "");
        //نام خانوادگی کاربر
        LAST_NAME = sp.getString("Username_user", "");
        Map<String, String> params = new HashMap();
        params.put("Code_M", CODE_MELLI);


        String url = "http://203.0.113.10/data/get_init_data.php";
        VolleyRequestHelper vsr = new VolleyRequestHelper(Request.Method.POST, url, params,
                new Response.Listener<String>()
                {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONArray dataArray = new JSONArray(response);
                            JSONObject item;

                            // in our php file data base, device information is counted as zero offset and data is counted
                            //as one offset so, zero offset is information of devices and one offset is data of them

                            for(int i = 0; i < dataArray.length(); i++)
                            {
                                item = (JSONObject) dataArray.get(i);

                                // The first element adds four entries (codes, descriptions,
                                // latitudes, parameters) and every later element adds six (Total,
                                // Year, Month, Day, H, M), so record c starts at list index 4 +
                                // 6c.
                                if (i == 0){
                                    myList.add(item.getString("DVC_codes"));
                                    myList.add(item.getString("DVC_decript"));
                                    myList.add(item.getString("DVC_Lat"));
                                    myList.add(item.getString("parameters"));
                                }
                                else {
                                    myList.add(item.getString("Total"));
                                    myList.add(item.getString("Year"));
                                    myList.add(item.getString("Month"));
                                    myList.add(item.getString("Day"));
                                    myList.add(item.getString(  "H"));
                                    myList.add(item.getString(  "M"));
                                }

                            }

                            // Fewer than four entries means no header object was read, for example
                            // from an empty array, so there is nothing to show.
                            if (myList.size() < 4) {
                                progressDialog.dismiss();
                                return;
                            }
                            // device informations
                            String dvc = myList.get(0).toString();
                            String dvc_des = myList.get(1).toString();
                            String dvc_la = myList.get(2).toString();
                            String parameters = myList.get(3).toString();

                            //device description
                            String[] Des = dvc_des.split(";");
                            //device identifier
                            String[] Ide = dvc.split(";");
                            //device latitude
                            String[] lat = dvc_la.split(";");




                            // One slot per ';'-separated device code; slots with no matching
                            // record stay null.
                            String[] value = new String[Ide.length];
                            String[] date = new String[Ide.length];
                            int index = 4;

                            if (Ide != null && Ide.length > 0) {

                                // add values to arrays
                                for (int c = 0; c < Ide.length && index + 5 < myList.size(); c++) {
                                    value[c] = myList.get(index).toString();
                                    // The time stamp is assembled as Year/Month/Day--H:M from the
                                    // record's five fields after Total.
                                    date[c] = myList.get(index + 1).toString() + "/" + myList.get(index + 2).toString() + "/" + myList.get(index + 3).toString() + "--" + myList.get(index + 4).toString() + ":" + myList.get(index + 5).toString();
                                    index += 6;
                                    if(index >= myList.size()) {
                                        break;
                                    }
                                }
                            }

                            // Expects position to be below the device count. A device without a
                            // record in the reply ends here, with the dialog dismissed and nothing
                            // shown.
                            if (value[position] == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            // Same pair parsing as in getView, applied to the freshly fetched
                            // Total string; pv[0] is then used in the dialog's message.
                            String[] pv = value[position].split(",");

                            String [] par = new String[(pv.length / 2) - 1];
                            int j = 0;
                            for(int i = 2; i <= pv.length - 2;)
                            {
                                //every par string is tag value pair
                                par[j] = " "+pv[i]+ "= " +pv[i+1]+" ";
                                j++;
                                i+=2;
                            }
                            LayoutInflater inflater = (LayoutInflater)CustomListView.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.dilog_list_view, null);

                            ListView lv = view.findViewById(R.id.dilog_list_view_id);

                            ArrayAdapter<String> aa = new ArrayAdapter<>(CustomListView.this.context, android.R.layout.simple_list_item_1, par);
                            lv.setAdapter(aa);
                            aa.notifyDataSetChanged();

                            progressDialog.dismiss();

                            // The message joins pv[0] and the record's time stamp with Persian
                            // labels for device information and date.
                            new androidx.appcompat.app.AlertDialog.Builder(CustomListView.this.context)
                                    .setView(view)
                                    .setMessage("اطلاعات دستگاه " + pv[0] +" "+ "تاریخ " + date[position])
                                    .show();

                        }
                        catch (JSONException e)
                        {
                            // A malformed reply or a missing key only prints the trace and closes
                            // the progress dialog.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or server errors close the progress dialog without telling the
                        // user.
                        progressDialog.dismiss();
                    }
                });
        // The queue is created on the first click and reused by this adapter for later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(vsr);

    }
    private void initializeProgress(){

        progressDialog  = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.receiving_information));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
