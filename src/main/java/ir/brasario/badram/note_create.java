/*
 * Collects a note from a form and posts it as multipart form data to one of three server scripts,
 * picked by whether the intent asked to edit, copy or create. The form holds text fields, one
 * category from fifteen buttons, up to three photos, voice recordings and phone and entrance GPS.
 * In onCreate, init reads extras and views and, in edit or copy mode, fetches the stored note to
 * prefill the fields, while getLocation prepares fused location updates that fill the phone GPS
 * strings. Each photo slot becomes a compressed JPEG in the external cache, tracked by shared
 * path, upix and wherePic fields that send reads. Location updates start in onResume and stop in
 * onPause.
 */
package ir.brasario.badram;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;

import ir.brasario.badram.classes.GetRandomCode;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.voicerecorder.MainRecorderActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The activity implements LocationListener only so that onPause can pass it to removeUpdates; its
 * four callbacks are empty, and positions actually arrive through the fused locationCallback built
 * in updateLocation.
 */
public class note_create extends AppCompatActivity implements LocationListener {
    /**
     * Permission request codes 99, 101 and 102 are told apart in onRequestPermissionsResult, while
     * activity request codes 100 (voice) and 4 to 6 (camera slots) are told apart in
     * onActivityResult, so the two sets never have to be distinct from each other.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 102;
    /**
     * Bundle key under which onSaveInstanceState stores requestingLocationUpdates and
     * updateValuesFromBundle reads it back when the activity is recreated.
     */
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "REQ_LOC_UPDATE_NOTE";
    /**
     * Built once in initToast and reused by both server callbacks, so init must call initToast
     * before any request can complete.
     */
    private Toast toastFailed,toastNullResult,toast3,toast4,toastSuccessful,
            toastErrorInRegisterNote,toastErrorSavePic;
    /**
     * Tel_numb, Doure and Pice_code come straight from intent extras in init and are posted
     * unchanged by send; patch, patch2 and patch3 hold the cache paths of the reduced JPEGs for
     * slots one to three.
     */
    private String Tel_numb="",patch="",patch2="",patch3="",Doure,Pice_code,toolbarTitleStr;
    private String Created_Image_name = "";
    /**
     * textOfRadioBtnSelected carries the label of the checked category button and is posted as
     * Cate; each wherePic field is empty, "gal" or "cam" and feeds the Imgage_Source value built
     * in saveNoteOnClick.
     */
    private String textOfRadioBtnSelected = "",wherePic1="",wherePic2="",wherePic3="";
    private EditText etNoteTitle, etProductionUnit, etPieceName, etAddress,etProductName
            ,etThadid,etStrongPoint,etProvince,etCity,etBakhsh,etVillage,etDescription,etPrice,
            etPhoneNumber,etEmail,etLotEntranceGPS,etLatEntranceGPS,etElvEntranceGPS,
            note_create_et_color,note_create_et_weight,note_create_et_how_many,note_create_et_height,
            note_create_et_width,note_create_et_length;
    private ImageView detail_img1,detail_img2,detail_img3;
    private RadioButton abzian,pests,learn_farming,bagh,protection,dam,zeraat,zanbour,sakhteman
            ,sam,remoteSensing,toyour,weed,mashinalat,sayer;
    /**
     * Static, so the value is shared by every instance of this activity. Values 1 to 3 mean a
     * gallery pick for that slot; 4 to 6 mean a camera shot and are also passed as the request
     * code, which onActivityResult maps back to slots one to three.
     */
    private static int selectedImageView;
    private Button btn_select_img1, btn_select_cam1
            , btn_select_img2, btn_select_cam2, btn_select_img3, btn_select_cam3,viewCurrentLocation;
    private LinearLayout llShowPhoneGPS;
    private TextView tvNoAccessToGPS,tvPhoneGPSLat,tvPhoneGPSLot,tvPhoneGPSElv;
    private ProgressDialog progressDialog;
    private static final int CAMERA_PERMISSION_CODE = 101;
    private static final int LAUNCH_VOICE_ACTIVITY = 100;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private CheckBox fullSizeCheckBox;
    public static int[] isVoice = {0, 0, 0};
    /**
     * Absolute paths of recorded voice files; send attaches each one as a myvoice part. The record
     * button clears the list before every launch, so after a recording it holds at most that one
     * path.
     */
    private ArrayList<String> voiceFiles;
    /**
     * currentPhotoPath is set by createImageFile before the camera starts and is read afterwards
     * by onActivityResult and setPic; noteYaddString holds the ProcessCode extra or the Note_Yadd
     * loaded from the server.
     */
    private String currentPhotoPath,noteYaddString = "",currentNoteID = "",
            modifyByCodeM="",doureName = "";

    /**
     * Set true once location permission is known to be granted; onResume starts fused updates only
     * while it is true, and it survives recreation through the saved bundle.
     */
    private boolean requestingLocationUpdates = false;

    private FusedLocationProviderClient fusedLocationClient; // used to receive new Location data
    private LocationCallback locationCallback; // triggered on each new Location update.
    private LocationRequest locationRequest; // this is the config file used for FusedLocationProviderClient.
    private Location currentUpdatedLocation; // hold most recent Location.

    protected LocationManager locationManager;
    private String bestProvider;
    private String provider;

    /**
     * The phone strings are written by locationCallback as positions arrive; the entrance strings
     * are filled in saveNoteOnClick, from the entrance fields or, when those are blank, copied
     * from the phone strings.
     */
    protected String phoneGPSLatitudeString = "",phoneGPSLongitudeString = "",phoneGPSElevation = "",
            entranceGPSLatitudeString = "",entranceGPSLongitudeString = "",entranceGPSElevation = "";
    /**
     * Mode flags set in init from intent extras; they decide the Note_Yadd prefix, is_public_note,
     * the target script, the status passed to CurrentLocation and whether a result is returned to
     * the caller.
     */
    protected boolean fromTotal = false,isNoteFromProcess = false,fromPieceCode = false,editNote = false,
            copyNote = false;
    /**
     * Filled only when the screen is opened with From_Piece set to "true", and used to prefill the
     * product and piece fields.
     */
    private String productName = "",pieceName = "";

    /**
     * Registered in getSelectedFromGallery during onCreate and launched by openGallery; the result
     * callback reads selectedImageView to decide which slot receives the picture.
     */
    private ActivityResultLauncher<String> pickMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_create);
        // Restoring the bundle flag first lets onResume restart location updates after recreation
        // without asking again.
        updateValuesFromBundle(savedInstanceState);
        // init must run before getLocation, because checkLocationPermission shows or hides the GPS
        // views that init looks up.
        init();
        getLocation();
        // registerForActivityResult has to be called before the activity is started, which is why
        // the launcher is registered here rather than on the first button tap.
        getSelectedFromGallery();
        Textbelow_seekbar = (TextView) findViewById(R.id.Textbelow_seekbar);
        Seek = (SeekBar) findViewById(R.id.SekBar);
        // The progress is set before setMax, but the default maximum is already 100, so the
        // starting value of 80 is not clamped.
        Seek.setProgress(Image_Quality);
        Seek.setMax(100);
        // setMin exists only from API 26, so older devices allow the full range 0 to 100 while
        // newer ones allow 40 to 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Seek.setMin(40);
        }
        Textbelow_seekbar.setText("کیفیت ذخیره عکس: " + String.valueOf(Image_Quality) + " درصد");
        // Sets the step used for keyboard adjustments; dragging can still land on any value in
        // range.
        Seek.incrementProgressBy(10);
        Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Textbelow_seekbar.setText("کیفیت ذخیره عکس: " + String.valueOf(progress) + " درصد");
                // The chosen value becomes the JPEG quality used by getBitmapFile, so it affects
                // only photos saved after the change, not ones already written to the cache.
                Image_Quality = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btn_select_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot numbers 1 to 3 are only remembered here; the picker callback reads them
                // later because the launcher itself carries no request code.
                selectedImageView = 1;
                openGallery();
            }
        });
        btn_select_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = 2;
                openGallery();
            }
        });
        btn_select_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = 3;
                openGallery();
            }
        });
        btn_select_cam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 29 and below, the camera path requires both storage permissions as well,
                // because createImageFile writes into the shared public pictures directory.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    //storage permission
                    if (checkStoragePermission() == false) {
                        // When permission is missing, only the request is made and the slot is not
                        // recorded; the user has to tap the button again after granting.
                        requestStoragePermission();
                    } else {
                        selectedImageView = 4;
                        checkCameraPermission();
                    }
                } else {
                    selectedImageView = 4;
                    checkCameraPermission();
                }

            }
        });
        btn_select_cam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    //storage permission
                    if (checkStoragePermission() == false) {
                        requestStoragePermission();
                    } else {
                        selectedImageView = 5;
                        checkCameraPermission();
                    }
                } else {
                    selectedImageView = 5;
                    checkCameraPermission();
                }
            }
        });
        btn_select_cam3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    //storage permission
                    if (checkStoragePermission() == false) {
                        requestStoragePermission();
                    } else {
                        selectedImageView = 6;
                        checkCameraPermission();
                    }
                } else {
                    selectedImageView = 6;
                    checkCameraPermission();
                }
            }
        });

        viewCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is PIECE, TOTAL or the process code, checked in that order, so a
                // piece-code screen wins over a total one; with none of the three flags set no
                // status extra is sent.
                Intent intent = new Intent(note_create.this, CurrentLocation.class);
                intent.putExtra("piece_code", Pice_code);
                if (fromPieceCode){
                    intent.putExtra("status","PIECE");
                } else if (fromTotal){
                    intent.putExtra("status","TOTAL");
                } else if (isNoteFromProcess){
                    intent.putExtra("status",noteYaddString);
                }
                startActivity(intent);
            }
        });
    }

    private void getSelectedFromGallery() {
        // Registers a photo picker activity launcher in single-select mode.
        pickMedia =
                registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                    // Callback is invoked after the user selects a media item or closes the
                    // photo picker.
                    if (uri != null) {
                        try {
                            // Decodes the full-size picture through the content resolver; any
                            // failure here or while saving lands in the catch below and shows the
                            // gallery error toast.
                            Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(note_create.this.getContentResolver(), uri);
                            if (selectedImageView == 1) {
                                detail_img1.setImageBitmap(bitmap1);
                                // The full bitmap is shown in the view, but a reduced copy is what
                                // gets written to the cache as reduces_file_g1 and later uploaded;
                                // picking again for the same slot overwrites that file.
                                Bitmap reduced = ImageResizer.reduceBitmapSize(bitmap1, 307200);
                                File reducedfile = note_create.this.getBitmapFile(reduced, "g1");
                                patch = reducedfile.getPath();
                                // Marks slot one as ready so that send attaches patch as myfile;
                                // upix stays 0 for a slot the user never filled, even if an image
                                // is displayed there.
                                upix[0] = 1;
                                wherePic1 = "gal";
                            } else if (selectedImageView == 2) {
                                detail_img2.setImageBitmap(bitmap1);
                                Bitmap reduced = ImageResizer.reduceBitmapSize(bitmap1, 307200);
                                File reducedfile = note_create.this.getBitmapFile(reduced, "g2");
                                patch2 = reducedfile.getPath();
                                upix[1] = 1;
                                wherePic2 = "gal";
                            } else if (selectedImageView == 3) {
                                detail_img3.setImageBitmap(bitmap1);
                                Bitmap reduced = ImageResizer.reduceBitmapSize(bitmap1, 307200);
                                File reducedfile = note_create.this.getBitmapFile(reduced, "g3");
                                patch3 = reducedfile.getPath();
                                upix[2] = 1;
                                wherePic3 = "gal";
                            }
                        } catch (Exception e) {
                            // Covers decode failures as well as write failures surfacing as
                            // exceptions; the slot's path and flags stay as they were.
                            Toast.makeText(this, R.string.error_select_from_gallery, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.d("PhotoPicker", "No media selected");
                        // A null uri means the picker was closed without a choice, so nothing in
                        // the slot changes.
                        Toast.makeText(this ,R.string.no_media_selected, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void openGallery() {
        // Launch the photo picker and let the user choose only images.
        pickMedia.launch("image/*");

    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no file is created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // createImageFile also sets currentPhotoPath, which onActivityResult later
                // decodes, so the path is known before the camera app writes to it.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("mylog", "Exception while creating file: " + ex.toString());
                Toast.makeText(this, R.string.error_select_from_camera, Toast.LENGTH_LONG).show();
            }
            if (photoFile != null) {
                // The authority string has to match a FileProvider declared for this package,
                // otherwise getUriForFile throws; the camera app writes the full-size photo to
                // this URI.
                Uri photoURI = FileProvider.getUriForFile(this, "ir.brasario.badram.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The slot value (4, 5 or 6) doubles as the request code, which is how
                // onActivityResult knows which view and cache file to use.
                startActivityForResult(takePictureIntent, selectedImageView);
            }
        }
    }

    /**
     * Gathers all field values, fills in entrance GPS defaults, builds the image source list and
     * hands everything to send; it runs only after a name and family are stored, as enforced by
     * onOptionsItemSelected and the name dialog.
     */
    private void saveNoteOnClick() {
        String noteTitle = etNoteTitle.getText().toString();
        String provinceName = String.valueOf(etProvince.getText());
        String cityName = String.valueOf(etCity.getText());
        String bakhshName = String.valueOf(etBakhsh.getText());
        String villageName = String.valueOf(etVillage.getText());
        String farm_Name = etProductionUnit.getText().toString();
        String noteAddress = etAddress.getText().toString();
        String pice_Name = etPieceName.getText().toString();
        String noteDescription = String.valueOf(etDescription.getText());
        String product_Name = etProductName.getText().toString();
        // A blank entrance field falls back to the phone value of the same kind; for example an
        // empty entrance latitude with phone latitude "35.7" makes entranceGPSLatitudeString
        // "35.7", so send then sees entrance and phone coordinates both present.
        if (etLotEntranceGPS.getText().toString().matches("")){
            entranceGPSLongitudeString = phoneGPSLongitudeString;
        } else {
            entranceGPSLongitudeString = etLotEntranceGPS.getText().toString();
        }
        if (etLatEntranceGPS.getText().toString().matches("")){
            entranceGPSLatitudeString = phoneGPSLatitudeString;
        } else {
            entranceGPSLatitudeString = etLatEntranceGPS.getText().toString();
        }
        if (etElvEntranceGPS.getText().toString().matches("")){
            entranceGPSElevation = phoneGPSElevation;
        } else {
            entranceGPSElevation = etElvEntranceGPS.getText().toString();
        }
        String thadid_text = etThadid.getText().toString();
        String strong_point = etStrongPoint.getText().toString();
        String user_price = etPrice.getText().toString();
        String user_tell = etPhoneNumber.getText().toString();
        String user_email = etEmail.getText().toString();
        String height = note_create_et_height.getText().toString();
        String length = note_create_et_length.getText().toString();
        String weight = note_create_et_weight.getText().toString();
        String how_many = note_create_et_how_many.getText().toString();
        String width = note_create_et_width.getText().toString();
        String color = note_create_et_color.getText().toString();
        String Imgage_Source;

        // Builds a comma list of the source tags of filled slots: only slot two gives "cam", slots
        // two and three give "gal,cam", slots one and three give "cam,gal".
        if ((wherePic1.equals("") || wherePic1.isEmpty()) && (!wherePic2.equals("") && !wherePic2.isEmpty())
                && (wherePic3.equals("") || wherePic3.isEmpty())){
            Imgage_Source = wherePic2;
        } else if ((wherePic1.equals("") || wherePic1.isEmpty()) && (wherePic2.equals("") || wherePic2.isEmpty())
                && (!wherePic3.equals("") && !wherePic3.isEmpty())){
            Imgage_Source = wherePic3;
        } else if ((wherePic1.equals("") || wherePic1.isEmpty()) && (!wherePic2.equals("") && !wherePic2.isEmpty())
                && (!wherePic3.equals("") && !wherePic3.isEmpty())){
            Imgage_Source = wherePic2 + "," + wherePic3;
        } else if ((!wherePic1.equals("") && !wherePic1.isEmpty()) && (wherePic2.equals("") || wherePic2.isEmpty())
                && (!wherePic3.equals("") && !wherePic3.isEmpty())){
            Imgage_Source = wherePic1 + "," + wherePic3;
        } else{
            // Every other combination joins all three tags, empty ones included: only slot one as
            // "cam" gives "cam,,", slots one and two give "cam,gal," and no photo at all gives
            // ",,".
            Imgage_Source = wherePic1 + "," + wherePic2 + "," + wherePic3;
        }

        // A blank title is the only check that blocks saving; everything else may be empty.
        if (noteTitle.equals("")) {
            Toast.makeText(this, R.string.error_empty_title, Toast.LENGTH_LONG).show();
        } else if (phoneGPSLatitudeString == null || phoneGPSLatitudeString.equals("")
                || phoneGPSLatitudeString.matches("")) {
            // A missing phone fix does not stop the upload; the note is still sent, with any typed
            // entrance coordinates, and the GPS warning toast is shown afterwards.
            send(noteTitle, textOfRadioBtnSelected, provinceName, cityName, bakhshName, villageName, farm_Name,
                    pice_Name, noteAddress, noteDescription, product_Name, phoneGPSLatitudeString,
                    phoneGPSLongitudeString, phoneGPSElevation, entranceGPSLatitudeString,
                    entranceGPSLongitudeString, entranceGPSElevation, patch, patch2, patch3, voiceFiles,
                    thadid_text, strong_point, user_price, user_tell, user_email, length, width, height,
                    how_many, weight, color, Imgage_Source);
            Toast.makeText(this, R.string.error_in_receive_gps_data, Toast.LENGTH_SHORT).show();
        } else {
            send(noteTitle, textOfRadioBtnSelected, provinceName, cityName, bakhshName, villageName, farm_Name,
                    pice_Name, noteAddress, noteDescription, product_Name, phoneGPSLatitudeString,
                    phoneGPSLongitudeString, phoneGPSElevation, entranceGPSLatitudeString,
                    entranceGPSLongitudeString, entranceGPSElevation, patch, patch2, patch3, voiceFiles,
                    thadid_text, strong_point, user_price, user_tell, user_email, length, width, height,
                    how_many, weight, color, Imgage_Source);
        }
    }

    /**
     * Applies toolbarTitleStr, so init calls this only after edit or copy mode has had a chance to
     * change the title.
     */
    private void initToolbar(){
        setTitle(toolbarTitleStr);
        Toolbar mToolbar1 = (Toolbar) findViewById(R.id.note_create_toolbar);
        setSupportActionBar(mToolbar1);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The first-run flag is written with commit before the prompt is shown, so the save-button
        // hint appears once per stored preferences, even if the prompt is dismissed straight away.
        boolean firstRun = getSharedPreferences("PREFERENCE_TAP_TARGET_NOTE", MODE_PRIVATE)
                .getBoolean("isfirstrun", true);
        if (firstRun) {
            getSharedPreferences("PREFERENCE_TAP_TARGET_NOTE", MODE_PRIVATE).edit()
                    .putBoolean("isfirstrun", false).commit();
            new MaterialTapTargetPrompt.Builder(this)
                    .setPrimaryText(R.string.save_note_primary_tap_target)
                    .setSecondaryText(R.string.secondary_save_note_tap_target)
                    .setAnimationInterpolator(new FastOutSlowInInterpolator())
                    .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                    .setTarget(R.id.iv_material_tap)
                    .setIcon(R.drawable.ic_action_check_dark)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_create_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_create_note){
            // Saving requires a stored name and family because send posts both; if either is empty
            // the dialog collects them first and then saves.
            if (!PreferenceUtils.getName(this).equals("") && !PreferenceUtils.getFamily(this).equals("")){
                saveNoteOnClick();
            } else {
                openGetNameAndFamilyDialog();
            }
            return true;
        }else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openGetNameAndFamilyDialog() {
        // Builds a right-to-left form in code with a label and input for the name and another for
        // the family, placed in a vertical LinearLayout used as the dialog view.
        final TextView textView1 = new TextView(this);
        textView1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        textView1.setText("نام");
        final EditText edittext1 = new EditText(this);
        edittext1.setInputType(InputType.TYPE_CLASS_TEXT);
        edittext1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        final TextView textView2 = new TextView(this);
        textView2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        textView2.setText("نام\u200cخانوادگی");
        final EditText edittext2 = new EditText(this);
        edittext2.setInputType(InputType.TYPE_CLASS_TEXT);
        edittext2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(20, 0, 60, 0);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.addView(textView1);
        ll.addView(edittext1);
        ll.addView(textView2);
        ll.addView(edittext2);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.get_name_family))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each empty check appears twice, once through matches("") and once
                        // through isEmpty(), and both mean a blank field; a blank name or family
                        // shows a toast and the dialog closes without saving.
                        if ((edittext1.getText().toString().matches("")) || (edittext1.getText().toString().isEmpty()) ||
                                (edittext2.getText().toString().matches("")) || (edittext2.getText().toString().isEmpty()))
                        {
                            Toast.makeText(note_create.this, "نام و نام\u200cخانوادگی نمی\u200cتواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else {
                            // The && short-circuits, so the family is stored only if storing the
                            // name returned true, and the note is saved only when both calls
                            // return true.
                            if (PreferenceUtils.saveName(edittext1.getText().toString(), note_create.this) &&
                                    PreferenceUtils.saveFamily(edittext2.getText().toString(), note_create.this)){
                                saveNoteOnClick();
                            }
                        }

                    }
                }).setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setView(ll);
        builder.show();

    }

    /**
     * Posts one note. The progress dialog shown first is dismissed in the response callback.
     * Coordinates are folded into one LatLon string, and photos, voices and text go as parts. The
     * target script and extra parts depend on editNote and copyNote, and Note_Yadd depends on
     * fromTotal and fromPieceCode.
     */
    private void send(String title, String type_note, String province, String city, String bakhsh, String village, String farm_Name,
                      String pice_Name, String address, String description, String vegetable_name, String lat_s, String lon_s, String elv,
                      String lat_entrance_s, String lon_entrance_s, String elv_entrance, String img_path, String img_path2, String img_path3,
                      ArrayList<String> voiceFiles, String thadid_text, String strong_point, String user_price, String user_tell,
                      String user_email, String length, String width, String height, String how_many, String weight, String color, String Imgage_Source) {
        initializeProgress();
        String lat_lon = "";
        String entrance_lat_lon = "";
        String phone_lat_lon = "";
        boolean entranceGPS = false;
        boolean phoneGPS = false;
        // An entrance pair counts only when both latitude and longitude are non-empty; elevation
        // is appended as a third value when present, e.g. "35.7,51.4" or "35.7,51.4,1200".
        if (!(lat_entrance_s.matches("")) && !(lat_entrance_s == null)
                && !(lat_entrance_s.equals("")) && !(lon_entrance_s.matches(""))
                && !(lon_entrance_s == null) && !(lon_entrance_s.equals(""))) {
            if (!(elv_entrance.matches("")) && !(elv_entrance == null) &&
                    !(elv_entrance.equals(""))) {
                entrance_lat_lon = lat_entrance_s + "," + lon_entrance_s + "," + elv_entrance;
                entranceGPS = true;
            } else {
                entrance_lat_lon = lat_entrance_s + "," + lon_entrance_s;
                entranceGPS = true;
            }
        }
        // The phone triple follows the same rule; a fix without altitude yields just lat,lon.
        if (!(lat_s.matches("")) && !(lat_s == null) && !(lat_s.equals("")) && !(lon_s.matches("")) && !(lon_s == null) && !(lon_s.equals(""))) {
            if (!(elv.matches("")) && !(elv == null) && !(elv.equals(""))) {
                phone_lat_lon = lat_s + "," + lon_s + "," + elv;
                phoneGPS = true;
            } else {
                phone_lat_lon = lat_s + "," + lon_s;
                phoneGPS = true;
            }
        }
        // entrance coordinates come first when both are present
        if (phoneGPS && entranceGPS) {
            // With entrance "35.7,51.4" and phone "35.6,51.3,1200.0" the result is
            // "35.7,51.4,35.6,51.3,1200.0"; when neither pair is complete LatLon is sent as an
            // empty string.
            lat_lon = entrance_lat_lon + "," + phone_lat_lon;
        } else if (phoneGPS) {
            lat_lon = phone_lat_lon;
        } else if (entranceGPS) {
            lat_lon = entrance_lat_lon;
        }

        MultipartFormDataBody entity1 = new MultipartFormDataBody();

        // These two parts are constants sent with every note regardless of mode.
        entity1.addStringPart("Username", "admin");
        entity1.addStringPart("Unit", "4");
        entity1.addStringPart("Doure", Doure);
        entity1.addStringPart("Pice_code", Pice_code);
        entity1.addStringPart("user_tel", Tel_numb);
        entity1.addStringPart("Name", PreferenceUtils.getName(this));
        entity1.addStringPart("Family", PreferenceUtils.getFamily(this));
        entity1.addStringPart("ImageName", title);
        entity1.addStringPart("Cate", type_note);
        entity1.addStringPart("Province", province);
        entity1.addStringPart("City", city);
        entity1.addStringPart("Bakhsh", bakhsh);
        entity1.addStringPart("Village", village);
        entity1.addStringPart("NameOfFarm", farm_Name);
        entity1.addStringPart("NameOfPice", pice_Name);
        entity1.addStringPart("Adress", address);
        entity1.addStringPart("Descript", description);
        entity1.addStringPart("VegName", vegetable_name);
        entity1.addStringPart("LatLon", lat_lon);
        // Each filled slot adds its file part and its own Upix part, so with slots one and three
        // filled the body carries Upix parts "1" and "3" plus myfile and myfile3.
        if (upix[0] == 1) {
            entity1.addFilePart("myfile", new File(img_path));
            entity1.addStringPart("Upix", "1");
        }
        if (upix[1] == 1) {
            entity1.addFilePart("myfile2", new File(img_path2));
            entity1.addStringPart("Upix", "2");
        }
        if (upix[2] == 1) {
            entity1.addFilePart("myfile3", new File(img_path3));
            entity1.addStringPart("Upix", "3");
        }
        // Every path in voiceFiles goes under the same part name myvoice.
        for (String voice : voiceFiles) entity1.addFilePart("myvoice", new File(voice));
        entity1.addStringPart("Dangers", thadid_text);
        entity1.addStringPart("Pest", strong_point);
        entity1.addStringPart("Price", user_price);
        entity1.addStringPart("Tell", user_tell);
        entity1.addStringPart("Email", user_email);
        entity1.addStringPart("Length", length);
        entity1.addStringPart("Width", width);
        entity1.addStringPart("Heigth", height);
        entity1.addStringPart("Numbers", how_many);
        entity1.addStringPart("Weight", weight);
        entity1.addStringPart("Color", color);
        entity1.addStringPart("Imgage_Source", Imgage_Source);

        String random_yad = noteYaddString;
        // A note opened from the total view is public, gets a TOTAL_ plus random Note_Yadd, and
        // uses the doure name as its public title. A piece-code note gets a PIECE_ plus random
        // key. Otherwise the ProcessCode value, or the Note_Yadd loaded in edit or copy mode, is
        // sent as is.
        if (fromTotal) {
            String public_body = PreferenceUtils.getName(this) + " " + PreferenceUtils.getFamily(this) + getString(R.string.added_new_note);
            entity1.addStringPart("is_public_note", "YES");
            entity1.addStringPart("public_title", doureName);
            entity1.addStringPart("public_body", public_body);
            entity1.addStringPart("Note_Yadd", "TOTAL_" + GetRandomCode.getRandomString(8));
        } else if (fromPieceCode) {
            entity1.addStringPart("is_public_note", "NO");
            entity1.addStringPart("Note_Yadd", "PIECE_" + GetRandomCode.getRandomString(8));
        } else {
            entity1.addStringPart("is_public_note", "NO");
            entity1.addStringPart("Note_Yadd", random_yad);
        }
        String server_address = "";
        // Edit mode targets the edit script with the stored note ID and fixed table and status
        // parts, copy mode targets the copy script with the source ID, and a new note targets the
        // create script. Edit is checked first, so if both extras were set the edit branch wins.
        if (editNote){
            entity1.addStringPart("ID", currentNoteID);
            entity1.addStringPart("Time_Column", "IMdate");
            entity1.addStringPart("Table_name", "FarmData");
            entity1.addStringPart("Is_edited", "0");
            entity1.addStringPart("Status", "0");
            entity1.addStringPart("CodeM", modifyByCodeM);
            entity1.addStringPart("Page", "1");
            server_address = "http://203.0.113.10/app/Edit_Notes_one_ID.php";
        }else if (copyNote){
            entity1.addStringPart("CodeM", modifyByCodeM);
            entity1.addStringPart("ID", currentNoteID);
            server_address = "http://203.0.113.10/app/copy_banners.php";
        } else {
            // For a new note CodeM comes from the stored password preference; edit and copy send
            // the Code_M extra captured in init.
            entity1.addStringPart("CodeM", PreferenceUtils.getPassword(this));
            server_address = "http://203.0.113.10/app/new_banners.php";
        }
        AsyncHttpPost post = new AsyncHttpPost(server_address);
        // The request times out after 10000 ms, and a timeout arrives in the callback as a
        // non-null exception.
        post.setTimeout(10000);
        post.setBody(entity1);
        Log.i("yad","post.setBody(body)");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // The dialog is dismissed whatever the outcome, because initializeProgress made it
                // non-cancelable and nothing else closes it.
                progressDialog.dismiss();
                Log.i("yad","recieve from the server conditions");
                if (e != null) {
                    Log.i("yad","recieve null from the server conditions");
                    toastFailed.show();
                }
                // Only the reply texts listed below produce feedback; any other non-null reply
                // ends without a message, and the screen stays open.
                if (result == null) {
                    toastNullResult.show();
                } else {
                    switch (result) {
                        case "null":
                            Log.i("yad","connection is set");
                            toast4.show();
                            break;
                        case "enter1":
                            Log.i("yad","connection is set");
                            toast3.show();
                            break;
                        case "no":
                            Log.i("yad","recieve No from the server conditions");
                            toastErrorInRegisterNote.show();
                            break;
                        case "error":
                            Log.i("yad","recieve Error from the server conditions");
                            toastErrorSavePic.show();
                            break;
                        case "ok":
                            // The success dialog is built through runOnUiThread so it is created
                            // on the main thread whichever thread delivers this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("rg1","returned OK");
                                    new AlertDialog.Builder(note_create.this)
                                            .setMessage(R.string.task_complete_successfully)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Only a screen opened with a ProcessCode reports
                                                    // RESULT_OK to its caller before finishing;
                                                    // onBackPressed sends RESULT_CANCELED in the same
                                                    // case, letting the caller tell the two apart.
                                                    if (isNoteFromProcess){
                                                        Intent intent = new Intent();
                                                        setResult(RESULT_OK, intent);
                                                    }
                                                    finish();
                                                }
                                            }).setCancelable(false).show();
                                }
                            });
                            break;
                    }
                }
            }
        });

    }

    /**
     * Returns a new bitmap rotated about the origin with filtering on; for 90 or 270 degrees the
     * width and height swap, e.g. 4000x3000 becomes 3000x4000.
     */
    private Bitmap rotateImage(Bitmap src, float degree) {

        // create new matrix object
        Matrix matrix = new Matrix();

        // setup rotation degree
        matrix.postRotate(degree);

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished recording appends the path it returns in voice_path; a cancelled recording
        // adds nothing, and the list was already cleared when the recorder was launched.
        if (requestCode == LAUNCH_VOICE_ACTIVITY && resultCode == RESULT_OK) voiceFiles.add(data.getStringExtra("voice_path"));
        // A cancelled or failed capture leaves behind the empty file made by createImageFile, so
        // it is deleted here.
        if ((requestCode == 4 || requestCode == 5 || requestCode == 6) && resultCode != RESULT_OK && currentPhotoPath != null) {
            new File(currentPhotoPath).delete();
        }
        // Only request codes 4, 5 and 6 with RESULT_OK reach the photo processing; the voice code
        // is excluded first.
        if (requestCode != LAUNCH_VOICE_ACTIVITY && (requestCode == 4 || requestCode == 5 || requestCode == 6) && resultCode == RESULT_OK) {
            try {
                File imgFile = new File(currentPhotoPath);
                if (imgFile.exists()) {

                    // Asks the media scanner to index the full-size photo so it shows up in the
                    // device gallery.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imgFile);
                    mediaScanIntent.setData(contentUri);
                    note_create.this.sendBroadcast(mediaScanIntent);
                }
                // The full-size file is decoded, turned upright per its EXIF tag and reduced; that
                // upright, reduced bitmap is what gets compressed into the cache file for upload.
                Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                bitmap = checkOrientation(currentPhotoPath, bitmap);
                Bitmap reduceImage = ImageResizer.reduceBitmapSize(bitmap, 2073600);

                // The preview comes from setPic, which decodes a subsampled copy of the file and
                // rotates the view instead of the pixels, while the uploaded copy comes from
                // reduceImage; request code 4 maps to slot one, 5 to two and 6 to three.
                if (requestCode == 4) {
                    note_create.this.setPic(detail_img1);
                    File mfile = getBitmapFile(reduceImage, "c1");
                    patch = mfile.getPath();
                    upix[0] = 1;
                    wherePic1 = "cam";
                } else if (requestCode == 5) {
                    note_create.this.setPic(detail_img2);
                    File mfile2 = getBitmapFile(reduceImage, "c2");
                    patch2 = mfile2.getPath();
                    upix[1] = 1;
                    wherePic2 = "cam";
                } else if (requestCode == 6) {
                    note_create.this.setPic(detail_img3);
                    File mfile3 = getBitmapFile(reduceImage, "c3");
                    patch3 = mfile3.getPath();
                    upix[2] = 1;
                    wherePic3 = "cam";
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_select_from_camera, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the EXIF orientation of the file and rotates the bitmap by 90, 180 or 270 degrees to
     * match; any other tag, including normal and flipped values, returns the same bitmap
     * unchanged.
     */
    private Bitmap checkOrientation(String gallery_img_path,Bitmap bitmapImage) throws IOException {

        ExifInterface ei = new ExifInterface(gallery_img_path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        Bitmap rotatedBitmap = null;
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(bitmapImage, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(bitmapImage, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(bitmapImage, 270);
                break;

            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                rotatedBitmap = bitmapImage;
        }
        return rotatedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the note folder of the external cache and returns that
     * file, creating the folder on first use.
     */
    private File getBitmapFile(Bitmap bitmap, String pathFile) {
        File file = new File(getExternalCacheDir().getAbsolutePath() + "/note");
        if (!file.exists()){
            file.mkdir();
        }
        // The name suffix fixes one file per slot and source, e.g. "c2" gives reduces_file_c2, so
        // a new photo for the same slot replaces the previous one.
        File f = new File(getExternalCacheDir().getAbsolutePath()+"/note/reduces_file_" + pathFile);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compresses at the current seek-bar quality, 80 unless the user moved it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, Image_Quality, bos);
        byte[] bitmapData = bos.toByteArray();
        try {
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    private SeekBar Seek;
    private TextView Textbelow_seekbar;
    /**
     * One flag per photo slot, index 0 for slot one; 1 means a reduced file is ready and send
     * should attach it.
     */
    int[] upix = new int[3];
    /**
     * JPEG quality passed to Bitmap.compress, which accepts 0 to 100.
     */
    private int Image_Quality= 80;
    /**
     * Binds every view, reads the intent extras that select the mode, and wires the record button.
     * It may start the fetch for an existing note, so the toasts and radio buttons are set up
     * before that fetch, which uses them.
     */
    private void init() {
        Intent mainIntent = getIntent();
        // These three extras are stored as given and posted unchanged by send; a missing extra
        // leaves the field null.
        Doure = mainIntent.getStringExtra("Doure");
        Pice_code = mainIntent.getStringExtra("Pice_code");
        Tel_numb = mainIntent.getStringExtra("Tel_numb");

        etNoteTitle = (EditText) findViewById(R.id.detail_title1);
        etProductionUnit = (EditText) findViewById(R.id.detail_farmName);
        etPieceName = (EditText) findViewById(R.id.detail_piceName);
        etAddress = (EditText) findViewById(R.id.detail_Adress);
        etProductName = (EditText) findViewById(R.id.detail_product);
        etThadid = (EditText) findViewById(R.id.detail_Thadid);
        etStrongPoint = (EditText) findViewById(R.id.detail_Strong);
        etProvince = (EditText) findViewById(R.id.detail_Province);
        etCity = (EditText) findViewById(R.id.detail_City);
        etBakhsh = (EditText) findViewById(R.id.detail_bakhsh);
        etVillage = (EditText) findViewById(R.id.detail_village);
        etDescription = (EditText) findViewById(R.id.detail_desc);
        etPrice = (EditText) findViewById(R.id.new_banners_price);
        etPhoneNumber = (EditText) findViewById(R.id.new_banners_tell);
        etEmail = (EditText) findViewById(R.id.new_banners_email);
        etLotEntranceGPS = findViewById(R.id.et_lot_entrance_gps);
        etLatEntranceGPS = findViewById(R.id.et_lat_entrance_gps);
        etElvEntranceGPS = findViewById(R.id.et_elv_entrance_gps);
        note_create_et_color = findViewById(R.id.note_create_et_color);
        note_create_et_weight = findViewById(R.id.note_create_et_weight);
        note_create_et_how_many = findViewById(R.id.note_create_et_how_many);
        note_create_et_height = findViewById(R.id.note_create_et_height);
        note_create_et_width = findViewById(R.id.note_create_et_width);
        note_create_et_length = findViewById(R.id.note_create_et_length);

        llShowPhoneGPS = findViewById(R.id.ll_phone_gps);
        // The phone GPS panel starts hidden behind the no-access text and becomes visible once
        // permission is confirmed or the first position arrives.
        llShowPhoneGPS.setVisibility(View.GONE);
        tvNoAccessToGPS = findViewById(R.id.tv_no_access_to_phone_gps);
        tvNoAccessToGPS.setVisibility(View.VISIBLE);
        tvPhoneGPSLat = findViewById(R.id.tv_lat_phone_gps);
        tvPhoneGPSLot = findViewById(R.id.tv_lot_phone_gps);
        tvPhoneGPSElv = findViewById(R.id.tv_elv_phone_gps);

        voiceFiles = new ArrayList<>();

        // The client is created here, but updates start only when onResume sees
        // requestingLocationUpdates set and locationCallback built.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        fullSizeCheckBox = (CheckBox) findViewById(R.id.full_size_check_box);
        fullSizeCheckBox.setEnabled(false);

        btn_select_img1 = (Button) findViewById(R.id.btn_select_img1);
        btn_select_img2 = (Button) findViewById(R.id.btn_select_img2);
        btn_select_img3 = (Button) findViewById(R.id.btn_select_img3);
        detail_img1 = (ImageView) findViewById(R.id.detail_img1);
        detail_img2 = (ImageView) findViewById(R.id.detail_img2);
        detail_img3 = (ImageView) findViewById(R.id.detail_img3);
        btn_select_cam1 = (Button) findViewById(R.id.btn_select_img1_cam);
        btn_select_cam2 = (Button) findViewById(R.id.btn_select_img2_cam);
        btn_select_cam3 = (Button) findViewById(R.id.btn_select_img3_cam);
        viewCurrentLocation = findViewById(R.id.show_current_location_btn);

        // Default title; edit and copy modes replace it before initToolbar applies it.
        toolbarTitleStr = getString(R.string.create_note);

        initToast();
        initRadioGroup();

        if (mainIntent.getStringExtra("EDIT") != null &&
                mainIntent.getStringExtra("EDIT").matches("true")){
            modifyByCodeM = mainIntent.getStringExtra("Code_M");
            // The progress dialog stays up until get_one_banners gets a reply, which keeps the
            // user from editing fields that are about to be overwritten.
            initializeProgress();
            // The hidden section holds inputs not offered when changing an existing note.
            LinearLayout linearLayout = findViewById(R.id.ll_not_show_edit_mode);
            linearLayout.setVisibility(View.GONE);
            editNote = true;
            toolbarTitleStr = "ویرایش " + mainIntent.getStringExtra("Title");
            currentNoteID = mainIntent.getStringExtra("ID");
            // Starts an asynchronous fetch; the fields are filled only when the reply arrives,
            // after init has returned.
            get_one_banners(currentNoteID);
        }

        // Copy mode mirrors edit mode but sets copyNote, so send later posts to the copy script
        // instead of the edit script.
        if (mainIntent.getStringExtra("COPY") != null &&
                mainIntent.getStringExtra("COPY").matches("true")){
            modifyByCodeM = mainIntent.getStringExtra("Code_M");
            initializeProgress();
            LinearLayout linearLayout = findViewById(R.id.ll_not_show_edit_mode);
            linearLayout.setVisibility(View.GONE);
            copyNote = true;
            toolbarTitleStr = "کپی از " + mainIntent.getStringExtra("Title");
            currentNoteID = mainIntent.getStringExtra("ID");
            get_one_banners(currentNoteID);
        }
        // Called after both mode checks so the toolbar shows the edit or copy title when one
        // applies.
        initToolbar();
        if (mainIntent.getStringExtra("ProcessCode") != null) {
            noteYaddString = mainIntent.getStringExtra("ProcessCode");
        }
        // isNoteFromProcess is decided only by the ProcessCode extra; a Note_Yadd loaded later in
        // edit or copy mode changes noteYaddString but not this flag.
        if (noteYaddString.matches("")){
            isNoteFromProcess = false;
        } else {
            isNoteFromProcess = true;
        }
        if (mainIntent.getStringExtra("From_Total") != null || mainIntent.getStringExtra("From_Piece") != null){
            // Both flags are compared with the literal "true", so any other value, or a missing
            // extra, leaves them false.
            if ("true".equals(mainIntent.getStringExtra("From_Total"))){
                doureName = mainIntent.getStringExtra("doureName");
                fromTotal = true;
            }
            if ("true".equals(mainIntent.getStringExtra("From_Piece"))){
                productName = mainIntent.getStringExtra("product_name");
                pieceName = mainIntent.getStringExtra("piece_name");
                doureName = mainIntent.getStringExtra("doureName");
                // Prefills only non-empty names; a missing extra is null, which is not equal to
                // "", so setText runs with null and the field is left blank.
                if (!"".equals(productName)){
                    etProductName.setText(productName);
                }
                if (!"".equals(pieceName)){
                    etPieceName.setText(pieceName);
                }
                fromPieceCode = true;
            }
        }

        Button startRecordBtn = (Button) findViewById(R.id.btn_record_voice_in_note_create);
        startRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before each launch means only the newest recording is uploaded.
                voiceFiles.clear();
                Intent intent1 = new Intent(note_create.this, MainRecorderActivity.class);
                startActivityForResult(intent1, LAUNCH_VOICE_ACTIVITY);
            }
        });
    }

    /**
     * Looks up the fifteen category buttons, checks zeraat by default, and gives each one a
     * listener that unchecks the other fourteen and stores its own label as
     * textOfRadioBtnSelected.
     */
    private void initRadioGroup() {
        abzian = (RadioButton) findViewById(R.id.abzian);
        pests = (RadioButton) findViewById(R.id.pests_radio_button);
        learn_farming = (RadioButton) findViewById(R.id.learn_farming);
        bagh = (RadioButton) findViewById(R.id.bagh);
        protection =(RadioButton) findViewById(R.id.rb_protection);
        dam = (RadioButton) findViewById(R.id.dam);
        zeraat = (RadioButton) findViewById(R.id.zeraat);
        zanbour = (RadioButton) findViewById(R.id.zanbour);
        sakhteman =(RadioButton) findViewById(R.id.sakhteman);
        sam = (RadioButton) findViewById(R.id.sam);
        remoteSensing = (RadioButton) findViewById(R.id.remote_sensing_radio_button);
        toyour = (RadioButton) findViewById(R.id.toyour);
        weed = (RadioButton) findViewById(R.id.weed_radio_button);
        mashinalat = (RadioButton) findViewById(R.id.mashinalat);
        sayer = (RadioButton) findViewById(R.id.sayer);

        zeraat.setChecked(true);
        // The label is stored directly because setChecked(true) here runs before any listener is
        // attached.
        textOfRadioBtnSelected = zeraat.getText().toString();

        // Unchecking the others calls their listeners with isChecked false, which do nothing, so
        // the chain stops after one pass and only the newly checked label is kept.
        abzian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = abzian.getText().toString();
                }
            }
        });

        pests.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = pests.getText().toString();
                }
            }
        });

        learn_farming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = learn_farming.getText().toString();
                }
            }
        });

        bagh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = bagh.getText().toString();
                }
            }
        });

        protection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = protection.getText().toString();
                }
            }
        });

        dam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = dam.getText().toString();
                }
            }
        });

        zeraat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = zeraat.getText().toString();
                }
            }
        });

        zanbour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = zanbour.getText().toString();
                }
            }
        });

        sakhteman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = sakhteman.getText().toString();
                }
            }
        });

        sam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = sam.getText().toString();
                }
            }
        });

        toyour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = toyour.getText().toString();
                }
            }
        });

        remoteSensing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = remoteSensing.getText().toString();
                }
            }
        });

        weed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    mashinalat.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = weed.getText().toString();
                }
            }
        });

        mashinalat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    sayer.setChecked(false);
                    textOfRadioBtnSelected = mashinalat.getText().toString();
                }
            }
        });

        sayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    abzian.setChecked(false);
                    pests.setChecked(false);
                    learn_farming.setChecked(false);
                    bagh.setChecked(false);
                    protection.setChecked(false);
                    dam.setChecked(false);
                    zeraat.setChecked(false);
                    zanbour.setChecked(false);
                    sakhteman.setChecked(false);
                    sam.setChecked(false);
                    remoteSensing.setChecked(false);
                    toyour.setChecked(false);
                    weed.setChecked(false);
                    mashinalat.setChecked(false);
                    textOfRadioBtnSelected = sayer.getText().toString();
                }
            }
        });
    }

    /**
     * Shows the full-size photo at currentPhotoPath in the given view, decoding a subsampled copy
     * that still covers the view and then rotating the view to match the EXIF tag. The view's
     * width and height serve as divisors, so it has to be laid out with a nonzero size.
     */
    private void setPic(ImageView viewImg) {
        int targetW = viewImg.getWidth();
        int targetH = viewImg.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // For a 4000x3000 photo in a 400x300 view, min(10, 10) gives 10; BitmapFactory rounds
        // inSampleSize down to a power of two, so 8 is used and the decoded bitmap is 500x375. A
        // photo smaller than the view gives 0, raised to 1.
        int scaleFactor = Math.max(1, Math.min(photoW / targetW, photoH / targetH));
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        viewImg.setImageBitmap(bitmap);
        try {
            // The pixels stay as decoded and only the view is rotated; a missing or unreadable tag
            // gives ORIENTATION_NORMAL and so 0 degrees.
            ExifInterface ei = new ExifInterface(currentPhotoPath);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = note_create.exifToDegrees(orientation);
            viewImg.setRotation(rotationAngle);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Builds the request settings first, because startLocationUpdates passes locationRequest once
     * permission leads to updates.
     */
    void getLocation() {
        createLocationRequest();
        checkLocationPermission();
    }

    // exifToDegrees to rotate the image to original position
    private static int exifToDegrees(int exifOrientation) {
        // Maps the three rotation tags to degrees; every other value, including normal, undefined
        // and the flip variants, gives 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Creates an empty uniquely named JPEG in the public pictures folder for the camera app to
     * fill. It records the name and absolute path in fields that onActivityResult and setPic read
     * afterwards.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The Badram subfolder is created on first use; mkdirs creates any missing parent folders
        // as well.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES +"/Badram" );
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile inserts a random part between the "JPEG_yyyyMMdd_HHmmss_" prefix and the
        // ".jpg" suffix, so two shots within the same second still get distinct files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        Created_Image_name = image.getName();
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Reacts to the three permission requests by code; a grant alone never resumes the action that
     * asked for it, except for location, which goes on to build the update callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a camera grant nothing is opened; the user taps the camera button again, and
        // checkCameraPermission then finds the permission and calls openCamera.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.storage_permission_granted), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            }
        }

        // A grant sets requestingLocationUpdates and builds locationCallback, so the next
        // onResume, which follows once the permission dialog closes, starts the updates.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                requestingLocationUpdates = true;
                updateLocation();

            } else {

                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Creates the toasts once so both server callbacks can show them by field; the two
     * literal-text toasts answer the replies "enter1" and "null".
     */
    private void initToast() {
        toastFailed = Toast.makeText(this, R.string.failed_connecting_server, Toast.LENGTH_LONG);
        toastNullResult = Toast.makeText(this, R.string.error_from_server, Toast.LENGTH_LONG);
        toastSuccessful = Toast.makeText(this, R.string.note_saved_successfully, Toast.LENGTH_LONG);
        toastErrorInRegisterNote = Toast.makeText(this, R.string.error_in_register_note, Toast.LENGTH_LONG);
        toastErrorSavePic = Toast.makeText(this, R.string.error_in_save_pic, Toast.LENGTH_LONG);
        toast3 = Toast.makeText(this, "ورود به دریافت ارتباط !", Toast.LENGTH_LONG);
        toast4 = Toast.makeText(this, "خطای شماره 221.1", Toast.LENGTH_LONG);
    }

    /**
     * Opens the camera right away when permission is held; otherwise it asks, first showing a
     * right-to-left explanation dialog if the system says a rationale is due.
     */
    private void checkCameraPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.title_camera_permission))
                        .setMessage(getString(R.string.text_camera_permission))
                        .setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(note_create.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        CAMERA_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), null);
                final AlertDialog alertDialog = builder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The window's decor view exists only once the dialog is showing, so the
                        // layout direction is set from the show listener.
                        alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                });
                alertDialog.show();

            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_CODE);
            }
        } else {
            // Permission has already been granted
            openCamera();
        }
    }

    /**
     * Runs each time updates start and only warns when the GPS provider is off; the fused updates
     * are still requested either way.
     */
    public void gpsStatusCheck() {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showDisabledGpsDialog();
        }
    }

    /**
     * Non-cancelable dialog offering the system location settings; cancel leads to a second
     * warning with the same choice.
     */
    private void showDisabledGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gps_is_off))
                .setTitle(getString(R.string.location))
                .setCancelable( false )
                .setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new  DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The second dialog repeats the settings offer; cancelling it ends the
                        // prompts until the next startLocationUpdates.
                        dialogSelectNoInDisabledGpsDialog();
                    }
                });
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the final warning after the first GPS dialog is cancelled; both buttons just close it
     * or open settings, and nothing is retried.
     */
    private void dialogSelectNoInDisabledGpsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.select_cancel_in_gps_is_off))
                .setTitle(getString(R.string.warning))
                .setCancelable( false )
                .setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new  DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for fine location when it is not held, using the same rationale pattern as the camera.
     * When it is already held, it shows the GPS panel, sets the request flag and builds the
     * callback that onResume will register.
     */
    public void checkLocationPermission (){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_for_note_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(note_create.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });
                final AlertDialog alertDialog = builder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                });
                alertDialog.show();

            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            // Permission has already been granted
            llShowPhoneGPS.setVisibility(View.VISIBLE);
            // Hiding the no-access text here means the panel is visible even before the first
            // position arrives.
            tvNoAccessToGPS.setVisibility(View.GONE);
            requestingLocationUpdates = true;
            updateLocation();
        }

    }

    /**
     * Only builds the callback and stores it in locationCallback; nothing is registered until
     * startLocationUpdates runs from onResume.
     */
    private void updateLocation(){
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result clears latitude and longitude but leaves any earlier elevation in
                // phoneGPSElevation.
                if (locationResult == null) {
                    phoneGPSLatitudeString = "";
                    phoneGPSLongitudeString = "";
                    return;
                }
                // A batch may hold several positions; each overwrites the views and strings, so
                // the last one in the list is what saveNoteOnClick later reads.
                for (Location location : locationResult.getLocations()) {
                    // Update UI with location data
                    llShowPhoneGPS.setVisibility(View.VISIBLE);
                    tvNoAccessToGPS.setVisibility(View.GONE);
                    tvPhoneGPSLat.setText(String.valueOf(location.getLatitude()));
                    tvPhoneGPSLot.setText(String.valueOf(location.getLongitude()));
                    currentUpdatedLocation = location;
                    phoneGPSLatitudeString =  String.valueOf(location.getLatitude());
                    phoneGPSLongitudeString =  String.valueOf(location.getLongitude());
                    // Elevation is updated only when the fix has altitude, so a fix without it
                    // keeps the previous elevation string.
                    if (location.hasAltitude()) {
                        tvPhoneGPSElv.setText(String.valueOf(location.getAltitude()));
                        phoneGPSElevation = String.valueOf(location.getAltitude());
                    }
                }
            }
        };
    }

    /**
     * Restarts fused updates whenever the screen comes back, as long as permission was established
     * earlier or restored from the saved bundle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Updates are removed on every pause so that location is not tracked while the screen is
     * hidden; onResume registers them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                locationManager.removeUpdates(note_create.this);
            }
        }
        stopLocationUpdates();
    }

    /**
     * The GPS dialog check runs before registering; the callback is delivered on the main looper,
     * so it can touch views directly.
     */
    private void startLocationUpdates() {
        gpsStatusCheck();
        // The callback is null until permission has been confirmed, so this guard skips
        // registration on a screen that has no location access.
        if (locationCallback != null) {
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        }
    }

    /**
     * Removal is skipped when no callback was ever built, matching the guard in
     * startLocationUpdates.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Intentionally empty; positions reach the screen only through locationCallback.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
       
    }

    @Override
    public void onProviderDisabled(String provider) {
       
    }

    /**
     * Updates about every 10000 ms, never faster than 5000 ms, at high accuracy, in the settings
     * used by startLocationUpdates.
     */
    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Saves only the location flag; form contents rely on the views' own state saving.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates);
        super.onSaveInstanceState(outState);
    }

    /**
     * A fresh start passes a null bundle and keeps the default false; the key check avoids reading
     * a value that was never stored.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Update the value of requestingLocationUpdates from the Bundle.
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            requestingLocationUpdates = savedInstanceState.getBoolean(
                    REQUESTING_LOCATION_UPDATES_KEY);
        }
    }

    /**
     * A screen opened with a ProcessCode reports RESULT_CANCELED so the caller can tell a back
     * press from a successful save.
     */
    @Override
    public void onBackPressed() {
        if (isNoteFromProcess){
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    /**
     * Each call replaces progressDialog with a new non-cancelable dialog; the callbacks dismiss
     * whichever one the field holds when they run.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Loads one stored note by ID and copies its values into the form for edit or copy mode. It is
     * called from init after the progress dialog is shown, and that dialog is dismissed as soon as
     * the reply arrives.
     */
    private void get_one_banners(String ID) {
        String server_address = "http://203.0.113.10/app/get_one_banner.php";
        AsyncHttpPost post = new AsyncHttpPost(server_address);
        // The fetch allows 5000 ms, half the timeout used when saving.
        post.setTimeout(5000);
        MultipartFormDataBody entity = new MultipartFormDataBody();
        entity.addStringPart("ID", ID);
        post.setBody(entity);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                progressDialog.dismiss();

                // A failed fetch closes the screen with the connection toast, since there is
                // nothing to edit or copy; a null result also closes it with the server-error
                // toast.
                if (e != null) {
                    toastFailed.show();
                    finish();
                }
                if (result == null) {
                    toastNullResult.show();
                    finish();
                } else if (!result.equals("")) {
                    // An empty reply skips filling and leaves the form blank but open; a non-empty
                    // one is parsed on the main thread because it writes into views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The reply is expected as a JSON array of note objects; every
                                // object writes the same fields, so the last one wins.
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    etNoteTitle.setText(String.valueOf(json_data.get("ImageName")));
                                    // String.matches treats chk as a regular expression that must
                                    // match the whole label, which for labels with no regex
                                    // symbols is plain equality. The first button in the fixed
                                    // order that matches is checked, and its listener updates
                                    // textOfRadioBtnSelected; with no match zeraat stays checked.
                                    String chk = String.valueOf(json_data.get("Cate1"));
                                    if (abzian.getText().toString().matches(chk)) {
                                        abzian.setChecked(true);
                                    } else {
                                        if (pests.getText().toString().matches(chk)) {
                                            pests.setChecked(true);
                                        } else {
                                            if (learn_farming.getText().toString().matches(chk)) {
                                                learn_farming.setChecked(true);
                                            } else {
                                                if (bagh.getText().toString().matches(chk)) {
                                                    bagh.setChecked(true);
                                                } else {
                                                    if (protection.getText().toString().matches(chk)) {
                                                        protection.setChecked(true);
                                                    } else {
                                                        if (dam.getText().toString().matches(chk)) {
                                                            dam.setChecked(true);
                                                        } else {
                                                            if (zeraat.getText().toString().matches(chk)) {
                                                                zeraat.setChecked(true);
                                                            } else {
                                                                if (zanbour.getText().toString().matches(chk)) {
                                                                    zanbour.setChecked(true);
                                                                } else {
                                                                    if (sakhteman.getText().toString().matches(chk)) {
                                                                        sakhteman.setChecked(true);
                                                                    } else {
                                                                        if (sam.getText().toString().matches(chk)) {
                                                                            sam.setChecked(true);
                                                                        } else {
                                                                            if (remoteSensing.getText().toString().matches(chk)) {
                                                                                remoteSensing.setChecked(true);
                                                                            } else {
                                                                                if (toyour.getText().toString().matches(chk)) {
                                                                                    toyour.setChecked(true);
                                                                                } else {
                                                                                    if (weed.getText().toString().matches(chk)) {
                                                                                        weed.setChecked(true);
                                                                                    } else {
                                                                                        if (mashinalat.getText().toString().matches(chk)) {
                                                                                            mashinalat.setChecked(true);
                                                                                        } else {
                                                                                            if (sayer.getText().toString().matches(chk)) {
                                                                                                sayer.setChecked(true);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Each cast needs a string value; a number or JSON null throws
                                    // ClassCastException, the catch below logs it, and the fields
                                    // after it stay unfilled.
                                    etProvince.setText((CharSequence) json_data.get("Province"));
                                    etCity.setText((CharSequence) json_data.get("City"));
                                    etBakhsh.setText((CharSequence) json_data.get("Bakhsh"));
                                    etVillage.setText((CharSequence) json_data.get("Village"));
                                    etProductionUnit.setText((CharSequence) json_data.get("NameOfFarm"));
                                    etPieceName.setText((CharSequence) json_data.get("NameOfPice"));
                                    etAddress.setText((CharSequence) json_data.get("Adress"));
                                    etDescription.setText((CharSequence) json_data.get("Descript"));
                                    etProductName.setText((CharSequence) json_data.get("VegName"));
                                    etPrice.setText((CharSequence) json_data.get("Price"));
                                    etPhoneNumber.setText((CharSequence) json_data.get("Tell"));
                                    etEmail.setText((CharSequence) json_data.get("Email"));
                                    etThadid.setText((CharSequence) json_data.get("Dangers"));
                                    etStrongPoint.setText((CharSequence) json_data.get("Pests"));
                                    note_create_et_color.setText((CharSequence) json_data.get("Color"));
                                    note_create_et_weight.setText((CharSequence) json_data.get("Weight"));
                                    note_create_et_how_many.setText((CharSequence) json_data.get("Numbers"));
                                    note_create_et_height.setText((CharSequence) json_data.get("Heigth"));
                                    note_create_et_width.setText((CharSequence) json_data.get("Width"));
                                    note_create_et_length.setText((CharSequence) json_data.get("Length"));
                                    // Overwrites noteYaddString, which send posts as Note_Yadd
                                    // when the note is neither from the total view nor from a
                                    // piece code.
                                    noteYaddString = String.valueOf(json_data.get("Note_Yadd"));
                                    // Picasso only displays the stored images; upix stays 0 and
                                    // the paths stay empty, so send attaches no photo unless the
                                    // user picks or shoots a new one for that slot.
                                    Picasso.with(note_create.this).load(json_data.get("vegImg1").toString())
                                            .placeholder(R.drawable.badram_vector).into(detail_img1);
                                    Picasso.with(note_create.this).load(json_data.get("vegImg2").toString())
                                            .placeholder(R.drawable.badram_vector2).into(detail_img2);
                                    Picasso.with(note_create.this).load(json_data.get("vegImg3").toString())
                                            .placeholder(R.drawable.badram_vector2).into(detail_img3);
                                }
                            } catch (Exception e) {
                                // The progress dialog is dismissed again here; it was already
                                // dismissed at the start of onCompleted.
                                Log.i("Error", e.toString());
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Both read and write storage must be granted for the camera path on API 29 and below to go
     * ahead.
     */
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests both storage permissions in one prompt; the answer is handled under
     * STORAGE_PERMISSION_REQUEST_CODE, which only shows a toast.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
    }
}
