/*
 * Shows a paged grid of notes loaded from a server, filtered by static values kept on the host
 * activity class Main_notes_tot, and offers per-note actions from a long-press menu. Every load
 * goes through CheckNet, which needs a connected mobile or Wi-Fi network and then calls
 * get_banners with the current page. The scroll listener, the swipe-to-refresh gesture and the
 * host activity's refresh listener all start a load by setting page and preLast first. get_banners
 * posts the filters as a multipart form and parses the JSON array reply into hash_All on the UI
 * thread. It then either refreshes the adapter AD or, when the host has asked for a map, opens
 * Note_locations with the notes' positions. The long-press menu can delete a note, open it for
 * edit or copy, notify chosen members through a Volley queue, or post it to the lab endpoint with
 * a priority.
 */
package ir.brasario.badram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_all extends Fragment {
    /**
     * Root of the inflated layout, kept so views can be looked up after onCreateView returns.
     */
    View rootView;
    /**
     * One map per note, in the order the server returned them across all loaded pages; a grid
     * position is an index into this list, and Alert reads it again by position.
     */
    public List<HashMap<String, Object>> hash_All;
    /**
     * The grid's adapter; it has no backing list of its own and reads hash_All and items directly.
     */
    AD ad;
    /**
     * Only the length of this array is ever read, as the adapter's row count, so it is reallocated
     * to hash_All.size() each time hash_All changes.
     */
    String[] items;
    GridView gridView;
    /**
     * Row view and child views are fields, so every getView call overwrites them; each call binds
     * them at once, and afterwards they point only at the last row bound.
     */
    View row;
    TextView row_List_Title, row_List_ProductName, row_List_Date, row_List_by_who;
    ImageView id_List_Img1;
    CardView row_List_Card;
    EditText edit_banners_ImageName, edit_banners_VegName, edit_banners_Pests;
    Button cate_one, cate_two, cate_three, cate_four, cate_five, cate_six, cate_seven, cate_8, cate_9;
    /**
     * Set from the root view in onCreateView before AD is built, because AD's constructor passes
     * it to ArrayAdapter.
     */
    Context context;
    MaterialDialog dialog_cates;
    SwipeRefreshLayout refrsh2;
    MaterialDialog dialog_edit_banners, wait;

    /**
     * Raw list filled in triples (ImageName, ID, LatLon) for each note of the latest response
     * only; it is cleared on every response and sent whole as an Intent extra to the map screen.
     */
    ArrayList Arry_for_map = new ArrayList();
    /**
     * The lastItem value that last triggered a page load; repeated onScroll callbacks at the same
     * bottom position compare against it, so one page is asked for only once. It is reset to 0
     * together with page on every full refresh.
     */
    private int preLast;
    /**
     * Index chosen in the lab priority dialog; reset to 0 before that dialog opens and read later
     * by sendToLab to choose the Urgent value.
     */
    private int priority = 0;
    /**
     * Zero-based page number sent to the server; 0 means the reply replaces hash_All, and any
     * higher value means the reply is appended to it.
     */
    private int page = 0;
    /**
     * Created and shown by initializeProgress and dismissed by the Volley callbacks in
     * getPeopleOfDoure.
     */
    private ProgressDialog progressDialog;
    /**
     * Display name of the current user, found in getPeopleOfDoure by matching Code_M to the stored
     * Pass value; it stays empty if no member matches and is used in the notification body.
     */
    private String senderName = "";
    /**
     * Created on first use in getPeopleOfDoure and reused by sendNotificationToPeople, which
     * therefore only works after a member list has been fetched; onDestroy stops it and sets it to
     * null.
     */
    private RequestQueue peopleQueue;

    /**
     * Builds the grid, connects three ways of reloading from page 0, adds paging on scroll, and
     * starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_frag_all, container, false);
        // Must come before new AD() below, whose constructor reads this field.
        context = rootView.getContext();
        hash_All = new ArrayList<HashMap<String, Object>>();
        // Zero-length array, so the grid shows no rows until the first reply arrives.
        items = new String[hash_All.size()];
        ad = new AD();
        gridView = (GridView) rootView.findViewById(R.id.Grid_All);
        gridView.setAdapter(ad);
        // Loads the next page when the user scrolls so the last row comes into view.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {
                // Here i is the first visible position, i1 the visible count and i2 the total
                // rows, so a list of fewer than ten rows never asks for another page. Example:
                // i=5, i1=5, i2=10 gives lastItem 10 equal to the total; preLast 0 differs, so
                // preLast becomes 10, page becomes 1 and CheckNet loads it. Later callbacks with
                // the same values find preLast already 10 and do nothing.
                if (i2 >= 10) {
                    final int lastItem = i + i1;
                    if (lastItem == i2) {
                        if (preLast != lastItem) {
                            preLast = lastItem;
                            page = page + 1;
                            // get notes from server...
                            CheckNet();
                        }

                    }
                }
            }
        });
        // The first load always asks for page 0 with a clean paging state.
        page = 0;
        preLast = 0;
        CheckNet();

        // The cast assumes the host activity is Main_notes_tot; getActivity returns null when the
        // fragment is detached, and the check covers that case.
        if (((Main_notes_tot) getActivity()) != null) {
            ((Main_notes_tot) getActivity()).setFragmentRefreshListener(new Main_notes_tot.FragmentRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting preLast lets scroll paging fire again at the same positions once
                    // the list has been replaced by a fresh page 0.
                    page = 0;
                    preLast = 0;

                    CheckNet();
                }
            });
        }
        // The swipe gesture does the same reset as the host refresh; the spinner is turned off in
        // get_banners' callbacks, not here.
        refrsh2 = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refrsh2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the host refresh listener, so a pull-to-refresh always replaces
                // the list with page 0.
                page = 0;
                preLast = 0;
                CheckNet();
            }
        });
        return rootView;
    }


    // .... All codes for get items from server include: http codes - make listview ...
    private void get_banners(final int pages) {
        // date_vect holds six parts; the first three are joined in reverse order with dashes for
        // the start, and the last three the same way for the end. Example: parts a,b,c,d,e,f give
        // date1 "c-b-a" and date2 "f-e-d".
        String date1 = Main_notes_tot.date_vect[2] + "-" + Main_notes_tot.date_vect[1] + "-" + Main_notes_tot.date_vect[0];
        String date2 = Main_notes_tot.date_vect[5] + "-" + Main_notes_tot.date_vect[4] + "-" + Main_notes_tot.date_vect[3];
        String ccateSort = Main_notes_tot.Cate_sort;
        String AVC_picecodes = Main_notes_tot.All_available_pice_Code;
        // Ten-second timeout; a timeout arrives in the callback as a non-null exception.
        AsyncHttpPost get_one = new AsyncHttpPost("http://203.0.113.10/app/get_time_banner.php");
        Log.i("Hash1", "wen to zima");
        get_one.setTimeout(10000);
        MultipartFormDataBody mu = new MultipartFormDataBody();

        // Each part mirrors one static filter value on the host activity; the pages argument, not
        // the page field, is what gets sent.
        mu.addStringPart("Username", "admin");
        mu.addStringPart("Page", String.valueOf(pages));
        mu.addStringPart("Methd", Main_notes_tot.Date_sort);
        mu.addStringPart("StrtDate1", date1);
        mu.addStringPart("EndDate1", date2);
        mu.addStringPart("Cate_total", Main_notes_tot.Cate_sort);
        mu.addStringPart("Ostan", Main_notes_tot.Loc_selt_string);
        mu.addStringPart("SearchVal", Main_notes_tot.SearchVal);
        mu.addStringPart("Methd_Loc", Main_notes_tot.ShowMaps);
        mu.addStringPart("All_available_pice_Code", AVC_picecodes);
        mu.addStringPart("Doure", Main_notes_tot.Doure);
        mu.addStringPart("Tel_numb", Main_notes_tot.Tel_numb);
        mu.addStringPart("EndDate1", date2);
        // comeFromDoure picks "All" and otherwise "One" is sent.
        if (Main_notes_tot.comeFromDoure) {
            mu.addStringPart("One_Or_All", "All");
        } else {
            mu.addStringPart("One_Or_All", "One");
        }
        // The Note_Yadd filter is sent only when comeFromProcess is set; otherwise the part is
        // present but empty.
        if (Main_notes_tot.comeFromProcess) {
            mu.addStringPart("Note_Yadd", Main_notes_tot.noteYadeString);
        } else {
            mu.addStringPart("Note_Yadd", "");
        }

        get_one.setBody(mu);

        // The callback runs off the UI thread, so every change to views, hash_All or items is
        // posted through runOnUiThread on the host activity.
        AsyncHttpClient.getDefaultInstance().executeString(get_one, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // On a transport error this stops the spinner, dismisses the host's wait dialog
                // and shows an error toast; the result checks below still run after it.
                if (e != null) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            refrsh2.setRefreshing(false);
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.on_error_response), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });

                }

                // A null result changes nothing here; a blank or whitespace-only body counts as no
                // notes for this page.
                if (result == null) {
                    //This is for server not responding
                } else if (result.equals("") || result.isEmpty() || result.trim().length() <= 0) {
                    // When we have not data
                    Main_notes_tot.activity.runOnUiThread(() -> {
                    // Only a first-page empty reply clears the list; an empty later page keeps the
                    // rows already loaded. Example: loading page 3 and getting "" leaves the rows
                    // from pages 0 to 2 and shows no toast.
                    if (pages == 0)
                        hash_All.clear();
                    // Resized so getCount matches hash_All after any clear.
                    items = new String[hash_All.size()];
                    ad.notifyDataSetChanged();
                    refrsh2.setRefreshing(false);
                    Arry_for_map.clear();
                    if (pages == 0) {
                        Toast.makeText(Main_notes_tot.activity, getString(R.string.no_note), Toast.LENGTH_LONG).show();
                    }
                    });
                } else {
                    //All data getted and create items
                    if (!result.equals("")) {
                        Log.i("Hash1", "Result created");
                        Main_notes_tot.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A first-page reply replaces the list; any later page is appended
                                // to it.
                                if (page == 0)
                                    hash_All.clear();
                                items.clone();
                                try {
                                    int newDate = 0;
                                    int fou = 0;
                                    int fi = 0;
                                    // A body that is not a JSON array throws here and lands in the
                                    // catch block below.
                                    JSONArray arry = new JSONArray(result);
                                    Arry_for_map.clear();
                                    Log.i("Hash1", "Try created");
                                    // An empty array on the first page shows the no-notes toast;
                                    // on a later page it falls into the loop, which adds nothing.
                                    if (arry.length() < 1 && pages == 0) {
                                        Toast.makeText(Main_notes_tot.activity, getString(R.string.no_note), Toast.LENGTH_LONG).show();
                                        //When we have not data in first page then show toast message;
                                    } else {
                                        // newDate counts the notes in this reply, fou counts those
                                        // whose LatLon has a non-empty first part, and fi becomes
                                        // 1 once any such note is seen. Example: 5 notes, 3 with
                                        // "x,y" and 2 with "" give newDate 5, fou 3, fi 1.
                                        for (int i = 0; i < arry.length(); i++) {
                                            newDate = newDate + 1;

                                            Log.i("Hash1", "for created");
                                            JSONObject data = arry.getJSONObject(i);
                                            HashMap<String, Object> hash = new HashMap<String, Object>();
                                            // JSONObject.get throws JSONException for a missing
                                            // key, which ends the loop in the catch block; rows
                                            // added before that note stay in hash_All.
                                            hash.put("ID", data.get("ID"));
                                            hash.put("Username", data.get("Username"));
                                            hash.put("ImageName", data.get("ImageName"));
                                            hash.put("Imdate", data.get("Imdate"));
                                            hash.put("LatLon", data.get("LatLon"));
                                            hash.put("Adress", data.get("Adress"));
                                            hash.put("VegName", data.get("VegName"));
                                            hash.put("Phenolgy", data.get("Phenolgy"));
                                            hash.put("Pests", data.get("Pests"));
                                            hash.put("Dangers", data.get("Dangers"));
                                            hash.put("SoilPH", data.get("SoilPH"));
                                            hash.put("SoilRoss", data.get("SoilRoss"));
                                            hash.put("SoilGravity", data.get("SoilGravity"));
                                            hash.put("SoilSilt", data.get("SoilSilt"));
                                            hash.put("SoilTissue", data.get("SoilTissue"));
                                            hash.put("WaterType", data.get("WaterType"));
                                            hash.put("IrrigationDate", data.get("IrrigationDate"));
                                            hash.put("NameOfFarm", data.get("NameOfFarm"));
                                            hash.put("NameOfPice", data.get("NameOfPice"));
                                            hash.put("vegImg1", data.get("vegImg1"));
                                            hash.put("vegImg2", data.get("vegImg2"));
                                            hash.put("vegImg3", data.get("vegImg3"));
                                            hash.put("WaterImg1", data.get("WaterImg1"));
                                            hash.put("SoilImg1", data.get("SoilImg1"));
                                            hash.put("SoilProb", data.get("SoilProb"));
                                            hash.put("LatLon", data.get("LatLon"));
                                            hash.put("Pice_code", data.get("Pice_code"));
                                            hash.put("Note_Yadd", data.get("Note_Yadd"));
                                            hash.put("Name", data.get("Name"));
                                            hash.put("Family", data.get("Family"));
                                            hash.put("Time_database", data.get("Time_database"));
                                            hash.put("Name", data.get("Name"));
                                            hash.put("Family", data.get("Family"));
                                            hash.put("Code_M", data.get("Code_M"));
                                            // Three entries per note, always in this order, which
                                            // is the layout the map screen receives.
                                            Arry_for_map.add(data.get("ImageName"));
                                            Arry_for_map.add(data.get("ID"));
                                            Arry_for_map.add(data.get("LatLon"));
                                            // An empty LatLon splits to a single empty string, so
                                            // LatLon[0] is "" and the note is not counted as
                                            // located.
                                            String[] LatLon = String.valueOf(data.get("LatLon")).split(",");
                                            if (!LatLon[0].equals("")) {
                                                fou = fou + 1;
                                                fi = 1;
                                            }

                                            hash_All.add(hash);
                                            // items only drives the adapter's count
                                            items = new String[hash_All.size()];
                                            Log.i("Hash1", "HashCreated");


                                        }


                                        // Map users
                                        if (Main_notes_tot.ShowMaps == "All" && fi != 0 && fou < newDate) {
                                            Toast.makeText(Main_notes_tot.activity, "\u0651\u0628\u0631\u062e\u06cc \u06cc\u0627\u062f\u062f\u0627\u0634\u062a \u0647\u0627\u06cc \u0634\u0645\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0642\u0634\u0647 \u0646\u062f\u0627\u0631\u0646\u062f!", Toast.LENGTH_LONG).show();
                                            Main_notes_tot.ShowMaps = "";
                                            Intent newpage = new Intent(Main_notes_tot.activity, Note_locations.class);
                                            newpage.putExtra("From", "All");
                                            newpage.putExtra("Data_arary", Arry_for_map);
                                            newpage.putExtra("doureKesht", Main_notes_tot.Doure);
                                            startActivity(newpage);
                                        } else if (Main_notes_tot.ShowMaps == "All" && fi == 0) {
                                            Toast.makeText(Main_notes_tot.activity, "اطلاعات نقشه برای یادداشت های شما وجود ندارد!", Toast.LENGTH_LONG).show();
                                            Main_notes_tot.ShowMaps = "";
                                        } else if (Main_notes_tot.ShowMaps == "All" && fi != 0) {
                                            // Every note in this reply had a location, so the map
                                            // opens without a warning.
                                            Intent newpage = new Intent(Main_notes_tot.activity, Note_locations.class);
                                            newpage.putExtra("From", "All");
                                            newpage.putExtra("Data_arary", Arry_for_map);
                                            newpage.putExtra("doureKesht", Main_notes_tot.Doure);

                                            startActivity(newpage);

                                            Main_notes_tot.ShowMaps = "";

                                        }
                                        else {
                                            ad.notifyDataSetChanged();
                                            refrsh2.setRefreshing(false);
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.i("Hash1", "Error on get notes");
                                    e.printStackTrace();
                                    ad.notifyDataSetChanged();
                                    refrsh2.setRefreshing(false);
                                    Toast.makeText(Main_notes_tot.activity, getString(R.string.on_error_response), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }


                }
            }
        });
    }

    /**
     * Shows the action menu for one note; the listeners capture id, position, ImgName, pieceCode
     * and noteYadd from the long-pressed row.
     */
    private void Alert(String id, int position, String ImgName, String vegName, String ph, String pieceCode, String noteYadd) {

        // The custom layout supplies the buttons; their labels are set in code below.
        dialog_cates = new MaterialDialog.Builder(Main_notes_tot.activity)
                .customView(R.layout.alert_select_cate, false)
                .show();

        cate_one = (Button) dialog_cates.findViewById(R.id.cate_one);
        cate_two = (Button) dialog_cates.findViewById(R.id.cate_two);
        cate_three = (Button) dialog_cates.findViewById(R.id.cate_three);
        cate_four = (Button) dialog_cates.findViewById(R.id.cate_four);
        cate_five = (Button) dialog_cates.findViewById(R.id.cate_five);
        cate_six = (Button) dialog_cates.findViewById(R.id.cate_six);
        cate_seven = (Button) dialog_cates.findViewById(R.id.cate_seven);
        cate_one.setText("حذف");
        cate_two.setText("ویرایش");
        cate_three.setText("ایجاد کپی از یادداشت");
        cate_four.setText("ارسال به دیگران");
        cate_five.setText("ارسال برای کارشناس");
        cate_six.setText("ارسال به آزمایشگاه");
        cate_seven.setText("ارسال به بازار بزرگ محصولات کشاورزی");
        // Delete asks for confirmation first; on OK it shows the host wait dialog, which delete's
        // callbacks dismiss.
        cate_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext()).setMessage("آیا از حذف یادداشت اطمینان دارید؟").setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Main_notes_tot.wait.show();
                        dialog_cates.dismiss();
                        delete(id);
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).show();


            }
        });
        // Opens note_create in edit mode. Code_M is read from hash_All at position, so this relies
        // on the list not having been reloaded since the long press.
        cate_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
                Intent newpage = new Intent(getContext(), note_create.class);
                newpage.putExtra("ID", id);
                newpage.putExtra("EDIT", "true");
                newpage.putExtra("Title", ImgName);
                newpage.putExtra("Doure", Main_notes_tot.Doure);
                newpage.putExtra("Pice_code", pieceCode);
                newpage.putExtra("Note_Yadd", noteYadd);
                newpage.putExtra("Tel_numb", Main_notes_tot.Tel_numb);
                newpage.putExtra("Code_M", hash_All.get(position).get("Code_M").toString());
                startActivity(newpage);

            }
        });
        // Same extras as edit, but with the COPY flag instead of EDIT.
        cate_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newpage = new Intent(getContext(), note_create.class);
                newpage.putExtra("ID", id);
                newpage.putExtra("COPY", "true");
                newpage.putExtra("Title", ImgName);
                newpage.putExtra("Doure", Main_notes_tot.Doure);
                newpage.putExtra("Pice_code", pieceCode);
                newpage.putExtra("Note_Yadd", noteYadd);
                newpage.putExtra("Tel_numb", Main_notes_tot.Tel_numb);
                newpage.putExtra("Code_M", hash_All.get(position).get("Code_M").toString());
                startActivity(newpage);
            }
        });
        // Fetches the member list; the chooser dialog opens only after that request answers.
        cate_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
                getPeopleOfDoure();
            }
        });
        // This action only closes the menu.
        cate_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
            }
        });
        // Confirmation first, then a single-choice priority dialog; Send calls sendToLab, which
        // reads the priority field.
        cate_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
                String message = getString(R.string.note_name) + ImgName + getString(R.string.send_to_lab);
                String[] singleChoiceItems = getResources().getStringArray(R.array.priority_item);
                new AlertDialog.Builder(getContext()).setMessage(message).
                        setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                    // Matches the dialog's preselected index 0, so pressing Send
                                    // without tapping an item still sends the first priority.
                                    priority = 0;
                                    new AlertDialog.Builder(getContext()).setTitle(getString(R.string.priority)).setSingleChoiceItems(singleChoiceItems, 0, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                                // Each tap overwrites the field; the last choice
                                                // before Send is the one used.
                                                priority = i;
                                        }
                                    }).setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogf222, int i) {
                                            sendToLab(id,pieceCode,noteYadd);
                                            dialogf222.dismiss();
                                        }
                                    }).setNegativeButton(getString(R.string.dialog_cancel),null).show();


                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).show();
            }
        });
    }


    /**
     * Shows a blocking progress dialog, posts the Doure code with Conditional_Pice "1" through
     * Volley, builds labels for the returned members and opens a multi-choice dialog with them.
     */
    private void getPeopleOfDoure() {
        initializeProgress();
        // The stored Pass value is compared with each member's Code_M to find the sender's own
        // display name.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String Pass_n = sharedPreferences.getString("Pass", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Doure_kesht_code", Main_notes_tot.Doure);
        params.put("Conditional_Pice", "1");
        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/get_doure_kesht_list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The three arrays are sized for every entry, but only r slots are filled;
                    // Arrays.copyOf trims them to r before the dialog. Example: 4 entries with one
                    // filtered out give r 3 and three arrays of length 3.
                    String[] name = new String[jsonArray.length()];
                    String[] phoneNumber = new String[jsonArray.length()];
                    String[] codeM = new String[jsonArray.length()];
                    int r = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A member with an Available_Pice_Codes key is kept only if at least one
                        // ";"-separated code is non-empty; a member without the key is always
                        // kept. Example: "A;B" is kept, while "" splits to one empty string and is
                        // dropped.
                        if(jsonObject.has("Available_Pice_Codes")){
                            String[] code = String.valueOf(jsonObject.get("Available_Pice_Codes")).split(";");
                            if(STR_split_Find_Isempty_or_Not(code)){
                                // equals("1") on the raw JSON value is true only for the string
                                // "1", not the number 1. IsAdmin "1" gets the creator-admin
                                // suffix, otherwise Is_second_Admin picks the admin or user
                                // suffix, and with neither key the label is the bare name.
                                if (jsonObject.get("IsAdmin").equals("1")) {
                                    name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "ادمین ایجاد کننده دوره";
                                } else if (jsonObject.has("Is_second_Admin")) {
                                    if (jsonObject.get("Is_second_Admin").equals("1")) {
                                        name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "ادمین";
                                    } else {
                                        name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "کاربر";
                                    }
                                } else {
                                    name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family");
                                }


                                // Phone and Code_M go into the same slot r as the label, keeping
                                // the three arrays aligned.
                                phoneNumber[r] = String.valueOf(jsonObject.get("Cell_phone"));
                                codeM[r] = String.valueOf(jsonObject.get("Code_M"));
                                // If several members match, the last one wins.
                                if (codeM[r].equals(Pass_n)) {
                                    senderName = jsonObject.get("Name") + " " + jsonObject.get("Family");
                                }
                                r++;
                            }
                        }else{

                            // Same labeling as above, for members that have no
                            // Available_Pice_Codes key.
                            if (jsonObject.get("IsAdmin").equals("1")) {
                                name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "ادمین ایجاد کننده دوره";
                            } else if (jsonObject.has("Is_second_Admin")) {
                                if (jsonObject.get("Is_second_Admin").equals("1")) {
                                    name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "ادمین";
                                } else {
                                    name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family") + ":" + "کاربر";
                                }
                            } else {
                                name[r] = jsonObject.get("Name") + " " + jsonObject.get("Family");
                            }


                            phoneNumber[r] = String.valueOf(jsonObject.get("Cell_phone"));
                            codeM[r] = String.valueOf(jsonObject.get("Code_M"));
                            if (codeM[r].equals(Pass_n)) {
                                senderName = jsonObject.get("Name") + " " + jsonObject.get("Family");
                            }
                            r++;

                        }

                    }
                    // Dismissed before the chooser opens so the two dialogs never stack.
                    progressDialog.dismiss();
                    openSelectPeopleDialog(Arrays.copyOf(name, r), Arrays.copyOf(phoneNumber, r), Arrays.copyOf(codeM, r));
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), getString(R.string.on_error_response), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.on_error_response), Toast.LENGTH_LONG).show();
            }
        });
        // Built with the host activity's context and kept for the notification requests that
        // follow.
        if (peopleQueue == null) {
            peopleQueue = Volley.newRequestQueue(Main_notes_tot.activity);
        }
        peopleQueue.add(volleyRequestHelper);

    }

    /**
     * The three arrays are parallel by index; checkedItems records each toggle, and OK copies the
     * checked indices, in list order, into three aligned lists.
     */
    private void openSelectPeopleDialog(String[] name, String[] phoneNumber, String[] codeM) {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<String> nameArray = new ArrayList<>();
        ArrayList<String> codeArray = new ArrayList<>();
        final boolean[] checkedItems = new boolean[phoneNumber.length];
        Arrays.fill(checkedItems, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(name, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Keeps this array in step with the dialog's own checked state; OK reads
                        // only this array.
                        checkedItems[which] = isChecked;
                    }
                }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Walks every index; with nothing checked the three lists stay empty and no
                // request is sent.
                for (int j = 0; j < phoneNumber.length; j++) {
                    if (checkedItems[j]) {
                        phoneNumbers.add(phoneNumber[j]);
                        nameArray.add(name[j]);
                        codeArray.add(codeM[j]);
                    }
                }
                sendNotificationToPeople(nameArray, phoneNumbers, codeArray);
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        final AlertDialog alertDialog = builder.create();
        // The layout direction is set on show, once the window's decor view exists, so the list is
        // laid out right to left.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        alertDialog.show();
    }

    /**
     * Starts one thread per chosen member; each thread only builds and enqueues one Volley request
     * on peopleQueue, and Volley delivers the callbacks on the main thread. The body text names
     * senderName, which is empty if the sender was not found.
     */
    private void sendNotificationToPeople(ArrayList<String> name, ArrayList<String> number, ArrayList<String> codeM) {
        String body = "شما یک پیام جدید از طرف " + senderName + " دریافت کردید.";
        for (int i = 0; i < number.size(); i++) {
            // Copied to an effectively final local so the Runnable and callbacks can use this loop
            // index.
            int finalI = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("MYMessage", body);
                    params.put("Code_M", codeM.get(finalI));
                    params.put("MYTitle", Main_notes_tot.doureName);
                    params.put("HISTelnumber", number.get(finalI));
                    VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/Send_info_token.php", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the exact reply "OK" shows a success toast with that member's
                            // label; any other reply is silent.
                            if (response != null) {
                               if (response.equals("OK")){
                                   Toast.makeText(getContext(), "پیام شما به شماره " + name.get(finalI) + " ارسال شد.",
                                           Toast.LENGTH_LONG).show();
                               }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error shows one error toast per failed member.
                            Toast.makeText(getContext(), getString(R.string.on_error_response), Toast.LENGTH_LONG).show();

                        }
                    });
                    peopleQueue.add(volleyRequestHelper);
                }
            }).start();


        }
    }
    /**
     * Returns true when at least one element is non-empty and false for an empty array or
     * all-empty elements. Example: ["", "B"] gives true and [""] gives false; a null element would
     * throw.
     */
    boolean STR_split_Find_Isempty_or_Not (String[] availablePiceCodes) {
        boolean status = false;
        boolean STRStatus = false;

        for (int code = 0; code < availablePiceCodes.length; code++) {
            String data = availablePiceCodes[code];
            if (!data.equals("")) {
                status = true;

            }

        }
        if(status){
            STRStatus = true;
        }
        return STRStatus;
    }



    /**
     * Posts the note ID with a ten-second timeout. The reply "ok" reloads page 0 through
     * get_banners, skipping the network check; "no" and "null" each show their own message.
     */
    private void delete(String ID) {
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/delete_banners.php");
        post.setTimeout(10000);
        MultipartFormDataBody mu = new MultipartFormDataBody();
        mu.addStringPart("ID", ID);
        post.setBody(mu);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                if (e != null) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });
                    // Return here so the result checks run only for a completed request.
                    return;
                }
                // Compares against the exact lowercase text the server sends; surrounding
                // whitespace would not match.
                if (result.equals("ok")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, "یادداشت شما حذف شد", Toast.LENGTH_LONG).show();
                            // Reset before reloading so the deleted note's row is replaced by a
                            // fresh page 0 and scroll paging can fire again.
                            page = 0;
                            preLast = 0;
                            get_banners(page);
                        }
                    });
                } else if (result.equals("no")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows an edit form prefilled with the given values; pressing the positive button shows the
     * wait dialog and sends the form's current text to edit.
     */
    private void AlertEdit(final String id, String ImgName, String vegName, String ph) {

        dialog_edit_banners = new MaterialDialog.Builder(Main_notes_tot.activity)
                .customView(R.layout.activity_edit_banners, false)
                .positiveText("ویرایش")
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Main_notes_tot.wait.show();
                        edit(id, edit_banners_ImageName.getText().toString(), edit_banners_VegName.getText().toString(), edit_banners_Pests.getText().toString());
                    }


                }).show();

        // The fields are looked up after show(), because the custom view exists only once the
        // dialog is built; the button callback reads them only when clicked.
        edit_banners_ImageName = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_ImageName);
        edit_banners_VegName = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_VegName);
        edit_banners_Pests = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_Pests);

        edit_banners_ImageName.setText(ImgName);
        edit_banners_VegName.setText(vegName);
        edit_banners_Pests.setText(ph);
    }

    /**
     * Posts the new name, VegName and Pests for the note ID; "ok" shows a success toast and
     * reloads page 0, and "no" and "null" show their own messages.
     */
    private void edit(final String id, final String imgNamea, final String VegName, final String Pests) {
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/edit_banners.php");
        post.setTimeout(10000);
        MultipartFormDataBody mu = new MultipartFormDataBody();
        mu.addStringPart("ID", id);
        mu.addStringPart("ImageName", imgNamea);
        mu.addStringPart("VegName", VegName);
        mu.addStringPart("Pests", Pests);

        // Logs each value sent; a null argument would make Log.i throw.
        Log.i("datashow", id);
        Log.i("datashow", imgNamea);
        Log.i("datashow", VegName);
        Log.i("datashow", Pests);

        post.setBody(mu);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                if (e != null) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });
                    return;
                }
                if (result.equals("ok")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(Main_notes_tot.activity, "یادداشت شما با موفقیت ویرایش شد ", Toast.LENGTH_LONG).show();
                            page = 0;
                            preLast = 0;
                            // get_banners only starts the request and returns, so the dismiss
                            // below runs right after it.
                            Main_notes_tot.wait.show();
                            try {
                                get_banners(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Main_notes_tot.wait.dismiss();
                        }
                    });
                } else if (result.equals("no")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });


    }

    /**
     * Posts the note ID to the copy endpoint; besides "ok", "no" and "null", an empty reply gets
     * its own failure toast.
     */
    private void Copy(final String id) {
        final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/copy_banners.php");
        Log.i("cop", "login to copybaner");

        post.setTimeout(10000);
        MultipartFormDataBody mu = new MultipartFormDataBody();
        mu.addStringPart("ID", id);
        post.setBody(mu);
        Log.i("cop", "setBody");

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // String.valueOf keeps this log call from throwing when the result is null.
                Log.i("cop", String.valueOf(result));
                if (e != null) {
                    Log.i("cop", "null is");
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });
                    return;
                }
                // On success, the list is rebuilt from page 0 so the new copy appears in it.
                if (result.equals("ok")) {
                    Log.i("cop", "ok is");
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Main_notes_tot.activity, "یادداشت شما با موفقیت کپی شد ", Toast.LENGTH_LONG).show();
                            page = 0;
                            preLast = 0;
                            Main_notes_tot.wait.show();
                            try {
                                get_banners(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Main_notes_tot.wait.dismiss();
                        }
                    });
                } else if (result.equals("no")) {
                    Log.i("cop", "no is");
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, "یادداشت کپی نشد !", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Asks for the mobile and Wi-Fi network info; if either is connected it loads the current
     * page, and otherwise it shows a dialog whose retry runs this check again and whose exit
     * finishes the host activity.
     */
    private void CheckNet() {
        ConnectivityManager man = (ConnectivityManager) Main_notes_tot.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = man.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = man.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Either network being CONNECTED is enough; getNetworkInfo returns null for a type the
        // device lacks, which the null checks cover.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            try {
                // Errors thrown while building or sending the request are logged and otherwise
                // ignored.
                get_banners(page);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            //no net error

            new MaterialDialog.Builder(Main_notes_tot.activity)
                    .title("عدم اتصال به اینترنت")
                    .content("لطفا اتصال به اینترنت خود را بررسی کنید")
                    .positiveText("بررسی مجدد")
                    .negativeText("خروج")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Exit closes the host activity, not just this fragment.
                            Main_notes_tot.activity.finish();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Retry repeats the whole check, so the same dialog appears again
                            // while there is still no connection.
                            CheckNet();
                        }
                    })
                    .show();

        }

    }

    // ....Class AD...
    public class AD extends ArrayAdapter<String> {
        /**
         * Taken from the host activity's system service in the constructor and used to inflate
         * each new row.
         */
        private LayoutInflater inflater = null;

        /**
         * Passes no data list to ArrayAdapter, which is why getCount is overridden to read items.
         */
        public AD() {

            // call constructor of super class (this is mandatory)
            super(context, R.layout.note_item);
            // define the LayoutInflator, ask for the system resource
            inflater = (LayoutInflater) Main_notes_tot.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * items.length must equal hash_All.size(); a larger count would make getView index past
         * the end of hash_All.
         */
        @Override
        public int getCount() {
            // return the size of the list
            return items.length;
        }

        /**
         * Reuses the recycled row when there is one, binds text, a relative time, the first image
         * and the click handlers for the note at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            row = convertView;

            if (convertView == null) {
                row = inflater.inflate(R.layout.note_item, parent, false);
            }

            id_List_Img1 = (ImageView) row.findViewById(R.id.id_List_Img1);
            row_List_Title = (TextView) row.findViewById(R.id.row_List_Title);
            row_List_ProductName = (TextView) row.findViewById(R.id.row_List_ProductName);
            row_List_Date = (TextView) row.findViewById(R.id.row_List_Date);
            row_List_Card = (CardView) row.findViewById(R.id.row_List_Card);
            row_List_by_who = (TextView) row.findViewById(R.id.row_List_by_who);


            // An empty list leaves the row unbound.
            if (hash_All.size() > 0) {
                final HashMap<String, Object> hash_get = hash_All.get(position);

                // get items from api service and bind thos in view listview items...
                row_List_Title.setText(hash_get.get("ImageName").toString());
                row_List_ProductName.setText(hash_get.get("VegName").toString());
                row_List_Date.setText(hash_get.get("Imdate").toString());
                // The row label joins the register_by string with the note's Name and Family.
                row_List_by_who.setText(getString(R.string.register_by) + hash_get.get("Name").toString() + " " + hash_get.get("Family").toString());

                // Imdate is read as an integer count of minutes, as the 60 and 1440 thresholds
                // show: 0 or 1 shows the just-now text, up to 59 shows minutes, 60 to 1439 hours
                // (150 gives 2), 1440 to 43199 days (4000 gives 2), 43200 to 518339 months of 30
                // days (100000 gives 2), and larger values years of 360 days (600000 gives 1). A
                // non-numeric value throws NumberFormatException.
                if (Integer.parseInt(hash_get.get("Imdate").toString()) <= 59) {
                    if (hash_get.get("Imdate").toString().equals("0") || hash_get.get("Imdate").toString().equals("1")) {
                        row_List_Date.setText("همین الان");
                    } else {
                        row_List_Date.setText(hash_get.get("Imdate").toString() + " دقیقه پیش");
                    }

                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 60 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 1439) {
                    int da = Integer.parseInt(hash_get.get("Imdate").toString()) / 60;
                    row_List_Date.setText(da + " ساعت پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 1440 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 43199) {
                    int da = (Integer.parseInt(hash_get.get("Imdate").toString()) / 60 / 24);
                    row_List_Date.setText(da + " روز پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 43200 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 518339) {
                    int da = (Integer.parseInt(hash_get.get("Imdate").toString()) / 60 / 24 / 30);
                    row_List_Date.setText(da + " ماه پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 518340) {
                    int da = (Integer.parseInt(hash_get.get("Imdate").toString()) / 60 / 24 / 30 / 12);
                    row_List_Date.setText(da + " سال پیش");
                }

                // The cast requires vegImg1 to be a String; an empty value loads the app drawable
                // instead of a URL.
                if (!((String) hash_get.get("vegImg1")).equals("")) {
                    Picasso.with(Main_notes_tot.activity).load(hash_get.get("vegImg1").toString()).placeholder(R.drawable.badram_vector).into(id_List_Img1);
                } else {
                    Picasso.with(Main_notes_tot.activity).load(R.drawable.badram_vector).placeholder(R.drawable.badram_vector).into(id_List_Img1);
                }
                Log.i("List1", "Picasso tested");

                // click listitem
                row_List_Card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("List1", "go to row_List_Card");
                        Intent newpage = new Intent(Main_notes_tot.activity, Show_one_banner.class);
                        newpage.putExtra("ID", hash_get.get("ID").toString());
                        newpage.putExtra("seasonCode", Main_notes_tot.Doure);
                        startActivity(newpage);
                    }
                });
                //long	 click listitem
                row_List_Card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // تنظیمات  ویرایش و حذف به ID
                        Alert(hash_get.get("ID").toString(), position, hash_get.get("ImageName").toString(), hash_get.get("VegName").toString(), hash_get.get("Pests").toString(), hash_get.get("Pice_code").toString(),
                                hash_get.get("Note_Yadd").toString());
                        // Returning true consumes the long press, so the tap listener does not
                        // fire as well.
                        return true;
                    }
                });
            }
            return row;
        }

    }

    /**
     * Posts the note to the lab endpoint with the stored Pass as Code_M and Status "1". A piece
     * code holding more than one "|"-separated part is sent as "All". Example: "A|B" gives "All",
     * while "A" stays "A".
     */
    private void sendToLab(String id, String pieceCode, String noteYadd) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String Pass_n = sharedPreferences.getString("Pass", "");
        String availablePiceCode = pieceCode;
        if (availablePiceCode.split("\\|").length > 1){
            availablePiceCode = "All";
        }else {
            availablePiceCode = pieceCode;
        }
        AsyncHttpPost get_one = new AsyncHttpPost("http://203.0.113.10/app/Inform_Lab.php");
        get_one.setTimeout(10000);
        MultipartFormDataBody mu = new MultipartFormDataBody();
        mu.addStringPart("ID", id);
        mu.addStringPart("Doure_kesht_code", Main_notes_tot.Doure);
        mu.addStringPart("Pice_code", availablePiceCode);
        mu.addStringPart("Code_M", Pass_n);
        mu.addStringPart("Note_Yadd", noteYadd);
        mu.addStringPart("Tel_numb", Main_notes_tot.Tel_numb);
        mu.addStringPart("Status", "1");
        // Priority index 0 sends Urgent "2" and index 1 sends Urgent "1"; any other index sends no
        // Urgent part.
        if (priority == 0) {
            mu.addStringPart("Urgent", "2");
        }
        if (priority == 1) {
            mu.addStringPart("Urgent", "1");
        }
        get_one.setBody(mu);
        AsyncHttpClient.getDefaultInstance().executeString(get_one, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // Same error handling as delete: the wait dialog is dismissed and a
                // connection-failure toast is shown.
                if (e != null) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // "ok" confirms the note was sent; "no" and "null" show the matching server
                // messages.
                if (result.equals("ok")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.note_sent_to_successfully), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("no")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Main_notes_tot.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Main_notes_tot.wait.dismiss();
                            Toast.makeText(Main_notes_tot.activity, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatch threads; setting it to null makes the next
        // getPeopleOfDoure build a new one.
        if (peopleQueue != null) {
            peopleQueue.stop();
            peopleQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Non-cancelable, so only a response or error callback can dismiss it; each call replaces the
     * previous dialog in the field.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
