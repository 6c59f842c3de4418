/*
 * Shows one land piece on a Google map and offers actions on it from the toolbar menu. onCreate
 * reads the piece's name, code, period, phone and list index from the launching Intent, and copies
 * the drawPolygon flag from ShowPeriodPieces. When the map is ready, drawOnePolygon uses that
 * index to read the shared ShowPeriodPieces.polygons and markersArray, draws a blue marker and an
 * optional outline, and animates the camera to the piece. The menu can open the piece's notes,
 * switch the map type, or share the marker's coordinates as a map link through the system chooser.
 */
package ir.brasario.badram;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.Objects;

public class ViewPieceOnMap extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Set only in onMapReady, so every later map call, including the map-type dialog, goes through
     * the instance delivered there.
     */
    private GoogleMap mMap;
    private String periodName = "";
    private String pieceCode = "";
    private String tellNumber = "";
    private String pieceName = "";
    /**
     * Index into R.array.map_type for the current map type; it starts at 0, matching the satellite
     * type set in onMapReady.
     */
    private int mapBackgroundId = 0;
    /**
     * Index shared by ShowPeriodPieces.polygons and ShowPeriodPieces.markersArray for this piece;
     * it stays -1 until onCreate parses the extra.
     */
    private int position = -1;
    /**
     * The marker, outline and coordinates currently drawn for the piece; drawOnePolygon clears and
     * replaces them together, and share() reads the marker's position.
     */
    private Marker selectedMarkerInSearch = null;
    private Polygon selectedPolygonInSearch = null;
    private LatLng selectedLatLngInSearch = null;
    private boolean zoomInSearchedMarker = false;
    /**
     * When true, an outline is drawn and later removed together with the marker; when false,
     * selectedPolygonInSearch is never created.
     */
    private boolean drawPolygon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_piece_on_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainerViewPiece);
        // The map callback reads position and the piece fields, which are assigned later in this
        // method, so it depends on arriving after onCreate has finished.
        mapFragment.getMapAsync(this);

        drawPolygon = ShowPeriodPieces.drawPolygon;

        Intent intent = getIntent();
        pieceName = intent.getStringExtra("piece_name");
        periodName = intent.getStringExtra("Doure");
        pieceCode = intent.getStringExtra("Pice_code");
        tellNumber = intent.getStringExtra("Tel_numb");
        // The index arrives as a string; Integer.parseInt throws NumberFormatException if the
        // extra is absent or not numeric, which stops the activity from starting.
        position = Integer.parseInt(intent.getStringExtra("position"));

        initToolbar(pieceName);
    }

    /**
     * Called when the map is ready; sets the default background and draws the selected piece.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Satellite is index 0 in the map-type dialog, which keeps the initial mapBackgroundId
        // consistent with what is shown.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); // default map background
        mMap.setOnMarkerClickListener(this);

        drawOnePolygon();
    }

    /**
     * Removes any piece drawn earlier, then draws the piece at position. The outline's vertices
     * come from ShowPeriodPieces.polygons.get(position), and the marker's coordinates are copied
     * from the existing marker in ShowPeriodPieces.markersArray[position].
     */
    private void drawOnePolygon() {

        if (selectedMarkerInSearch != null) {
            selectedMarkerInSearch.remove();   // remove last marked
            // The outline is removed only under the same flag that created it, so the two removals
            // match the earlier draw.
            if (drawPolygon)
                selectedPolygonInSearch.remove();

            selectedPolygonInSearch = null;
            selectedLatLngInSearch = null;
            selectedMarkerInSearch = null;
        }

        if (drawPolygon)
            selectedPolygonInSearch = mMap.addPolygon(new PolygonOptions()
                    .clickable(true)
                    .add(ShowPeriodPieces.polygons.get(position))
                    .strokeColor(Color.BLUE)
                    .strokeWidth(20f));

        selectedLatLngInSearch = ShowPeriodPieces.markersArray[position].getPosition();

        // The marker's info window shows the piece name as the title and the piece code as the
        // snippet.
        selectedMarkerInSearch = mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .position(selectedLatLngInSearch)
                .title(pieceName)
                .snippet(pieceCode));

        // Centers on the piece at street-level zoom 15, turned 10 degrees from north and tilted 35
        // degrees.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(selectedLatLngInSearch) // Sets the center of the map to the piece
                .zoom(15)                   // Sets the zoom
                .bearing(10)                // Sets the orientation of the camera when look on map
                .tilt(35)                   // Sets the tilt of the camera to 35 degrees
                .build();                   // Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        zoomInSearchedMarker = true;
    }


    private void initToolbar(String title) {
        // A fixed Persian label is placed before the piece name to form the screen title.
        setTitle("قطعه " + title);
        setSupportActionBar(findViewById(R.id.show_piece_on_map_toolbar));
        // requireNonNull throws if the toolbar was not installed as the action bar; the next line
        // relies on that same check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true); //show home button with back


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_piece_on_map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to consume the click; unmatched ids fall through to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_piece_notes) {
            goToPieceNotes();
            return true;
        }

        if (id == R.id.action_change_map_background) {
            changeMapBackground();
            return true;
        }

        if (id == R.id.action_share) {
            share();
            return true;
        }

        // The toolbar's up arrow behaves exactly like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // Two fixed choices; the click handler tells them apart by comparing the tapped item's
        // text with these entries, so their order decides which link is built.
        String[] irrigationItemList = {"ارسال موقعیت مکانی قطعه برای اپلیکیشن گوگل", "ارسال موقعیت مکانی قطعه برای اپلیکیشن بلد"};
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's content through setView.
        View convertView = li.inflate(R.layout.dilog_list_view, null); // share btn View
        ListView innerListView = convertView.findViewById(R.id.dilog_list_view_id);
        final ArrayAdapter adapter = new ArrayAdapter<>(ViewPieceOnMap.this, android.R.layout.simple_list_item_1, irrigationItemList);
        innerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        AlertDialog.Builder alertDialogB = new AlertDialog.Builder(this);
        alertDialogB.setView(convertView);
        // The dialog is created before the click listener is attached so the listener can dismiss
        // it once the share has started.
        final AlertDialog alert = alertDialogB.create();
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String share = "";

                if (String.valueOf(innerListView.getAdapter().getItem(i)).matches(irrigationItemList[0]))  // Share on Google
                    share = "بادرام \n" +
                            "قطعه \"" + pieceName + "\" را در نقشه و مسیریاب گوگل مشاهده کنید.\n" +
                            "\n" +
                            "\n" +
                            "https://maps.google.com/maps?q=" + selectedMarkerInSearch.getPosition().latitude + "," + selectedMarkerInSearch.getPosition().longitude + "&iwloc=A";
                if (String.valueOf(innerListView.getAdapter().getItem(i)).matches(irrigationItemList[1])) // share on Balad
                    share = "بادرام \n" +
                            "قطعه \"" + pieceName + "\" را در نقشه و مسیریاب بلد مشاهده کنید.\n" +
                            "\n" +
                            "\n" +
                            "https://balad.ir/location?latitude=" + selectedMarkerInSearch.getPosition().latitude + "&longitude=" + selectedMarkerInSearch.getPosition().longitude + "&zoom=16";

                shareTextOnly(share);
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void shareTextOnly(String text) {
        // this code for share post with text only
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = text;
        String shareSub = "Subject Here";
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    private void changeMapBackground() {
        // The dialog's indexes map to types in order: 0 satellite, 1 hybrid, 2 terrain, 3 normal;
        // any other index leaves the type unchanged but is still stored.
        String[] mapType = getResources().getStringArray(R.array.map_type);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ViewPieceOnMap.this);
        // Passing mapBackgroundId preselects the last choice, so reopening the dialog shows the
        // current map type as checked.
        builder.setSingleChoiceItems(mapType, mapBackgroundId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                if (index == 0) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (index == 1) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (index == 2) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (index == 3) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                mapBackgroundId = index;
                dialog.dismiss();
            }
        }).setTitle(getResources().getString(R.string.map_type))
                .setNegativeButton(getString(R.string.dialog_cancel), null);

        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Applied in the show listener so the dialog's choice list is laid out
                // right-to-left once it is displayed.
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        alertDialog.show();
    }

    private void goToPieceNotes() {
        final SharedPreferences sp_user = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String tel_number = sp_user.getString("Tell", "");

        // Forwards the period, the piece code and the phone number received from the Intent, plus
        // From_Piece set to the string "true", to NotesActivity.
        Intent intent = new Intent(ViewPieceOnMap.this, NotesActivity.class); // go to show user notes
        intent.putExtra("Doure", periodName);
        intent.putExtra("Pice_code", pieceCode);
        intent.putExtra("Tel_numb", tellNumber);
        intent.putExtra("From_Piece", "true");
        startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behavior, which centers on the
        // marker and opens its info window.
        return false;
    }
}
