/*
 * Shows the members of one group, passed in as a JSON array string, as a list of "name
 * family:role" rows, each paired with a phone number. Entries that carry "Available_Pice_Codes"
 * are listed only if that field has a non-empty ';'-separated piece. A long press opens a dialog
 * to dial the member or, after confirmation, to remove them. Removal posts the group code and
 * phone number to the server. On an "ok" reply the row is dropped locally by rebuilding the list
 * from the arrays held in shownUsers and shownPhones. Swipe-to-refresh only hides its spinner and
 * does not reload anything.
 */
package ir.brasario.badram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public
class Show_doure_user_list extends AppCompatActivity
{
	private SwipeRefreshLayout refrsh3;
	ListView listview;
        FloatingActionButton FlActBtn;
	TextView Title_page;
	ArrayAdapter<String> adapter;

	ArrayList<String> Dore_kehshta;
	ArrayList<String> Dore_kehshta_Title;
	ArrayList<String> Payam_ma2;

	MaterialDialog dialog_cates, dialog_cates2;


	JSONArray jsonArr;


        private String phoneNumberSelected;

        /**
         * Both the single tap and the long press set this; it holds the position in the list
         * currently shown.
         */
        private int indexOfUserSelected;

        /**
         * These hold the arrays behind the current adapter so removeShownUser can rebuild the list
         * without one phone.
         */
        private String[] shownUsers, shownPhones;
        private Integer[] shownImages;

	@Override
	protected
	void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doureha);




		listview = (ListView) findViewById(R.id.listview);
            FlActBtn = (FloatingActionButton) findViewById(R.id.fab);

		// Every row gets the same drawable. The same array is passed on unchanged, whatever the
		// number of users.
		Integer[] imageId = {
			R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector,
			R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector,
			R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector,
			R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector, R.drawable.badram_vector};

		String Shared_data_user = getIntent().getStringExtra("Jason_array");

		getIntent().getStringExtra("Doure_Kesht");

		String Pice = getIntent().getStringExtra("Pice_code");

		Toolbar toolbar = (Toolbar) findViewById(R.id.doureha_toolbar);
		setSupportActionBar(toolbar);
		// A "1" and a "0" each choose their own title; any other value leaves the default title.
		if (Pice.equals("1"))
		{
			setTitle("فهرست کاربران قطعه:");
		}
		else if (Pice.equals("0"))
		{
			setTitle("فهرست کاربران دوره:");
		}



		try {
			jsonArr = new JSONArray(Shared_data_user);

			// Both arrays are sized for every entry, but only included entries are written. index
			// counts those, and Arrays.copyOf later trims the unused tail.
			String[] User_and_Admin = new String[jsonArr.length()];
			String[] User_and_Admin_phone = new String[jsonArr.length()];
			int index=0;
			for (int i=0; i < jsonArr.length(); i++) {

				JSONObject jsonObj = jsonArr.getJSONObject(i);

				// For example, "3;" splits to ["3"] and is kept. "" splits to [""], and ";;"
				// splits to an empty array because trailing empty strings are dropped; both are
				// skipped.
				boolean isProject = jsonObj.has("Available_Pice_Codes");

				if (isProject) {
					String AvailablePice = String.valueOf(jsonObj.get("Available_Pice_Codes"));
					String[] AvailablePiceStr = AvailablePice.split(";");


					boolean ElementORParent = STR_split_Find_Isempty_or_Not(AvailablePiceStr);


					if (ElementORParent){
						// The role is picked in order: IsAdmin "1" gives the creator label,
						// otherwise Is_second_Admin "1" gives the admin label, and anything else
						// gives the user label. The values are compared to the string "1", so a
						// JSON number 1 does not match.
						if (jsonObj.get("IsAdmin").equals("1"))
						{
							String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "ادمین ایجاد کننده دوره" ;

							User_and_Admin[index] = namefamilly;
						}

						else {
							if (jsonObj.has("Is_second_Admin"))
							{
								if (jsonObj.get("Is_second_Admin").equals("1"))
								{
									String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "ادمین";
									User_and_Admin[index] = namefamilly;
								}
								else
								{
									String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "کاربر";
									User_and_Admin[index] = namefamilly;
								}
							}
							else
							{
								User_and_Admin[index] = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "کاربر";
							}
						}

						// String.valueOf accepts the phone whether the JSON holds it as a string
						// or a number.
						String namefamilly2 = String.valueOf(jsonObj.get("Cell_phone"));
						User_and_Admin_phone[index] = namefamilly2;
						index++;
					}
				}
				else{
						// This branch mirrors the one above, for entries without
						// "Available_Pice_Codes", which are always included.
						if (jsonObj.get("IsAdmin").equals("1"))
						{
							String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "ادمین ایجاد کننده دوره" ;

							User_and_Admin[index] = namefamilly;
						}

						else {
							if (jsonObj.has("Is_second_Admin"))
							{
								if (jsonObj.get("Is_second_Admin").equals("1"))
								{
									String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "ادمین";
									User_and_Admin[index] = namefamilly;
								}
								else
								{
									String namefamilly = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "کاربر";
									User_and_Admin[index] = namefamilly;
								}
							}
							else
							{
								User_and_Admin[index] = jsonObj.get("Name") + " " + jsonObj.get("Family") + ":" + "کاربر";
							}
						}

						String namefamilly2 = String.valueOf(jsonObj.get("Cell_phone"));
						User_and_Admin_phone[index] = namefamilly2;
						index++;
                    }


				// This is true only when i is the last index. For example, with length 5, only i =
				// 4 exceeds 3, so the list is set once, after every entry is read. An empty array
				// never enters the loop, so no adapter is set.
				if (i > jsonArr.length()-2)
				{
					refreshDisplay(Arrays.copyOf(User_and_Admin, index),Arrays.copyOf(User_and_Admin_phone, index),imageId);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}



            //SwipeRefreshLayout=refrsh3
            refrsh3 = (SwipeRefreshLayout) findViewById(R.id.refresh3);
            refrsh3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                //هر سری سوایپ کاربر بزنه در این متد برنامه اجرا میشود
                @Override
                public void onRefresh() {

                    // Only the spinner is stopped; the list is not refetched.
                    refrsh3.setRefreshing(false);
                }
            });

	}

    private void refreshDisplay(String[] user_and_Admin, final String[] User_and_Admin_phone, Integer[] imageId) {
        shownUsers = user_and_Admin;
        shownPhones = User_and_Admin_phone;
        shownImages = imageId;
        // A fresh adapter and fresh listeners are installed on each call. The listeners capture
        // this call's phone array, so positions always index the rows currently shown.
        Custom_ListView_user_doure_list adapter = new
                Custom_ListView_user_doure_list(Show_doure_user_list.this, user_and_Admin, User_and_Admin_phone, imageId);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                indexOfUserSelected = i;
            }


        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // The dial button reads this field, so it dials the member from the most recent
                // long press.
                phoneNumberSelected = User_and_Admin_phone[position];
                indexOfUserSelected = position;

                dialog_cates = new MaterialDialog.Builder(Show_doure_user_list.this).customView(R.layout.show_user_list_doure, false).show();
                final Button btn_Exit_1 = (Button) dialog_cates.findViewById(R.id.Exit_1);
                final Button btn_Delete_user = (Button) dialog_cates.findViewById(R.id.Delete_user);
                final Button btn_Call_to_user = (Button) dialog_cates.findViewById(R.id.Call_to_user);


                    btn_Exit_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_cates.dismiss();
                        }
                    });
                    btn_Call_to_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            makeCall(phoneNumberSelected);
                        }
                    });

                    btn_Delete_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            new MaterialDialog.Builder(Show_doure_user_list.this)
                                    .title("اخطار")
                                    .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                                    .positiveText("بله")
                                    .negativeText("خیر")
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);

                                            // The group code is read from the intent at confirm
                                            // time and sent as Doure_code.
                                            String Doure_Kesht = getIntent().getStringExtra("Doure_Kesht");

                                            dialog_cates.dismiss();
                                            // The action dialog is closed before the request
                                            // starts; the result arrives later as a toast.
                                            UserOfDoure_Delete(Doure_Kesht, User_and_Admin_phone[position]);
                                        }
                                    })
                                    .show();

                        }
                    });
                    // Returning true consumes the long press so it is not also handled as a normal
                    // click.
                    return true;
                }


        });
    }

    private void UserOfDoure_Delete(final String Doure_code_select , final String Tell_number) {
		final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Del_user_from_doure.php");
		Toast.makeText(Show_doure_user_list.this, "لطفا منتظر بمانید!", Toast.LENGTH_LONG).show();
		// The timeout is in milliseconds, so the request gives up after 5 seconds and the callback
		// receives an exception.
		post.setTimeout(5000);
		MultipartFormDataBody body = new MultipartFormDataBody();


        body.addStringPart("Doure_code", Doure_code_select);


		body.addStringPart("Tel_number", Tell_number);

		post.setBody(body);
		Log.i("rg1", "sent body");
		AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
			@Override
			public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
				if (e != null) {
					Log.i("rg1", "returned error of server ");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Show_doure_user_list.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					});
					return;
				}

				// The reply is matched as exact text. Any reply other than "ok", "no" or "IsAdmin"
				// shows nothing, and neither does a padded one such as "ok\n".
				if (result.equals("ok")) {
					Log.i("rg1", "returned OK");

					runOnUiThread(new Runnable() {
						@Override public void run() {
							Toast.makeText(Show_doure_user_list.this, "حذف کاربر از دوره کشت با موفقیت انجام شد", Toast.LENGTH_LONG).show();
							// The row is removed locally, without asking the server for the list
							// again.
							removeShownUser(Tell_number);

						}
					});

				} else if (result.equals("no")) {
					Log.i("rg1", "returned No");

					runOnUiThread(new Runnable() {
						@Override public void run() {
							Toast.makeText(Show_doure_user_list.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
						}
					});

				}
				else if (result.equals("IsAdmin")) {
					Log.i("rg1", "returned No");

					runOnUiThread(new Runnable() {
						@Override public void run() {
							Toast.makeText(Show_doure_user_list.this, "امکان حذف ادمین وجود ندارد!", Toast.LENGTH_LONG).show();
						}
					});

				}

			}


		});

	}


	private void removeShownUser(String phone)
	{
		// Every row whose phone equals the given one is dropped. For example, phones [a, b, a]
		// with a removed leave [b]. The image array is reused as it is.
		ArrayList<String> users = new ArrayList<>();
		ArrayList<String> phones = new ArrayList<>();
		for (int i = 0; i < shownPhones.length; i++) {
			if (!phone.equals(shownPhones[i])) { users.add(shownUsers[i]); phones.add(shownPhones[i]); }
		}
		refreshDisplay(users.toArray(new String[0]), phones.toArray(new String[0]), shownImages);
	}

	boolean STR_split_Find_Isempty_or_Not( String[] my_arr)
	{
		// Returns true at the first non-empty piece; an empty array yields false.
		boolean res = false;
		for (int i=0; i<my_arr.length; i++) {
			if (!my_arr[i].equals("")) { res=true; break;} }
		return res;
	}

        public
	void makeCall(final String PhoneNum)
    {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + PhoneNum));
        startActivity(intent);
    }

}
