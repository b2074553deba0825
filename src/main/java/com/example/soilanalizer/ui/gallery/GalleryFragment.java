/*
 * Runs a soil-scanning screen that talks to a Bluetooth serial device, turns its per-pin readings
 * into graded soil values and uploads the result. onCreateView starts location updates and reads
 * the device name from the fragment arguments. It then builds a main-thread Handler and the button
 * listeners, and calls connectionCheck, whose background thread opens an RFCOMM socket and starts
 * ConnectedThread. ConnectedThread polls the socket and posts each received chunk to the Handler,
 * which parses it as JSON and acts on the mode left in buVal by the last button pressed: storing
 * calibration references, storing scan readings, or showing moisture. When pin 8 arrives during a
 * scan, the Handler derives absorbances from the stored calibration and scan rows, computes and
 * grades six values, saves them and posts everything to a web service, and the buttons do nothing
 * until the connection thread exists.
 */
package com.example.soilanalizer.ui.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.NutrientsData;
import com.example.soilanalizer.R;
import com.example.soilanalizer.ScanData;
import com.example.soilanalizer.ScanMaster;
import com.example.soilanalizer.SoilData;
import com.example.soilanalizer.UserData;
import com.example.soilanalizer.ui.home.HomeFragment;
import com.example.soilanalizer.ui.send.SendFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener, so onLocationChanged fills the Longitude and Latitude
 * that each scan later records and uploads.
 */
public class GalleryFragment extends Fragment implements LocationListener {

    private GalleryViewModel galleryViewModel;


    /**
     * Created on the main thread in onCreateView, so messages sent from the connect thread and the
     * reader thread are handled on the UI thread; it must exist before connectionCheck starts.
     */
    private Handler mHandler;

    /**
     * Stays null until connectionCheck succeeds; every button checks it, so presses before the
     * link is up are ignored.
     */
    private ConnectedThread mConnectedThread;

	/**
	 * Assigned by the connect thread in connectionCheck and then handed to ConnectedThread, which
	 * closes it from then on.
	 */
	private BluetoothSocket mBTSocket = null;

    private static final UUID BTMODULEUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // standard serial port profile UUID

    // #defines for identifying shared types between calling functions
    private final static int MESSAGE_READ = 2; // used in bluetooth handler to identify message update
    private final static int CONNECTING_STATUS = 3; // used in bluetooth handler to identify message status
    /**
     * Incremented once for every chunk that ConnectedThread.run hands to the handler.
     */
    public static int STAT = 1;
    /**
     * These fields are static, so every instance shares them and they outlive this view; the
     * handler and onLocationChanged fill them, and they are read when the ScanMaster row and the
     * upload body are built.
     */
    public static String Device_Serial_number = "";
    public static String Device_Code_Version = "";
    public static String Device_Update_Date = "";
    public static String Longitude = "";
    public static String Latitude = "";
    public static String scandate = "";
    /**
     * Set afresh on each Scan or Moisture press and used as the key for the master, scan and
     * nutrient rows; Calibrate leaves it unchanged.
     */
    public static String ScanID;
    /**
     * Holds the mode of the current run, "Scan", "Cal" or "ScanMoist", as set by the button
     * pressed; the handler branches on it for every incoming message.
     */
    public static String buVal;
    private Button dataScanBtn,dataCaleBtn,dataMoistBtn;
    private TextView mReadBuffer;
    private BluetoothAdapter mBTAdapter;
    String mprovider ;
    LocationManager locationManager;
    /**
     * Holds nine log ratios, index i for pin i, and is cleared and rebuilt each time a scan
     * finishes.
     */
    ArrayList<Double> absorbances = new ArrayList<>();
    /**
     * Source of the random ScanID suffix drawn by randomString.
     */
    static SecureRandom rnd = new SecureRandom();
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        super.onCreate(savedInstanceState);
        final DatabaseHandler db = new DatabaseHandler(getContext());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider return a provider even if it is disabled; a null or
        // empty result means none exists and brings up the GPS dialog instead.
        mprovider = locationManager.getBestProvider(criteria, false);
        if (mprovider != null && !mprovider.equals("")) {
            // Without either location permission, the bare layout is returned: no handler,
            // listeners or Bluetooth connection are set up, so the screen cannot scan.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return root;
            }
            Location location = locationManager.getLastKnownLocation(mprovider);
            // Updates arrive at most every 15000 ms or after 1 m of movement and go to
            // onLocationChanged; the last known fix, if there is one, fills the coordinates at
            // once.
            locationManager.requestLocationUpdates(mprovider, 15000, 1, this);
            if (location != null)
                onLocationChanged(location);
            else
                Toast.makeText(getActivity(), "No Location Provider Found Check Your Code", Toast.LENGTH_SHORT).show();

        } else {
            // Setup carries on after the dialog, so scans record whatever coordinates were stored,
            // which may still be empty strings.
            buildAlertMessageNoGps();
        }
        // The same transaction and HomeFragment are used for the missing-arguments exit and the
        // connection-failure message, and the same transaction also carries the move to
        // SendFragment after an upload.
        final FragmentTransaction fr = getFragmentManager().beginTransaction();
        final Fragment fragment = new HomeFragment();
        String address;
        Bundle bundle = getArguments();
        String Device_name = null;
        try {
            // A null arguments bundle throws here, and the catch sends the user to HomeFragment
            // with Connection_Status set to "Connection Failed".
            Device_name = String.valueOf(bundle.getString("Device_name"));
        }catch (NullPointerException ne){
            bundle = new Bundle();
            bundle.putString("Connection_Status","Connection Failed");
            fragment.setArguments(bundle);
            fr.replace(R.id.nav_host_fragment, fragment);
            fr.commit();
            return root;

        }
        final TextView textView = root.findViewById(R.id.textView1);

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // the last 17 characters of the device name hold the MAC address
        address = Device_name.substring(Device_name.length()-17);
        textView.setText(Device_name);
        final ProgressBar progressBar = root.findViewById(R.id.circularProgressBar);
        final TextView progressPer = root.findViewById(R.id.textProgress);
        mReadBuffer = root.findViewById(R.id.readBuffer);
        dataScanBtn = root.findViewById(R.id.scan_data);
        dataCaleBtn = root.findViewById(R.id.calibrate_data);
        dataMoistBtn = root.findViewById(R.id.mostureBtn);
        // Handles MESSAGE_READ chunks from ConnectedThread and CONNECTING_STATUS results from
        // connectionCheck; both arrive on the main thread, so the views can be updated directly.
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == MESSAGE_READ){
                    String readMessage = null;
                    String pinNo = null;
                    try {
                        // Each chunk must be one whole JSON object; a chunk that fails to parse is
                        // logged by the JSONException catch and dropped before the buttons are
                        // touched.
                        readMessage = new String((byte[]) msg.obj, "UTF-8");
                        JSONObject jsonObject  = new JSONObject(readMessage);
                        // Scan and Calibrate stay disabled while a run is in progress, until pin 8
                        // arrives or the moisture value is shown.
                        dataScanBtn.setEnabled(false);
                        dataCaleBtn.setEnabled(false);
                        float loadPer;
                        if(buVal == "Scan"){
                            // Only a message that carries the device version fields writes the
                            // ScanMaster row, stamped with the current date and time and the
                            // stored coordinates.
                            if(jsonObject.has("Device Code Version")){
                                Device_Code_Version=jsonObject.getString("Device Code Version");
                                Device_Serial_number=jsonObject.getString("Device Serial No.");
                                Device_Update_Date=jsonObject.getString("Device Update Date");
                                Date date = Calendar.getInstance().getTime();
                                Toast.makeText(getActivity().getBaseContext(), Device_Code_Version, Toast.LENGTH_SHORT).show();
                                Toast.makeText(getActivity().getBaseContext(), Device_Serial_number, Toast.LENGTH_SHORT).show();
                                CharSequence s  = DateFormat.format("yyyy-MMM-dd:HH:mm:ss", date.getTime());
                                scandate = s.toString();
                                db.addScanMaster(new ScanMaster(ScanID,Device_Serial_number,Device_Code_Version,Device_Update_Date,Longitude,Latitude,scandate,"",address));
                            }
                            // Every scan message must carry PinNo and Ref; a missing key throws
                            // JSONException and the whole message is dropped.
                            pinNo = jsonObject.getString("PinNo");
                            String refVal = jsonObject.getString("Ref");
                            // Nine pins, 0 to 8, each add about 11.11 %: pin 0 gives 11.111111,
                            // shown as 11 %, and pin 8 gives about 99.99999, which rounds to 100
                            // on the bar but is cut to 99 in the text.
                            loadPer = (Integer.parseInt(pinNo)+1)*11.111111f;
                            progressBar.setProgress(Math.round(loadPer));
                            progressPer.setText((int)loadPer+" %");
                            mReadBuffer.setText("Scanning");
                            mReadBuffer.setTextColor(Color.parseColor("#008000"));
                            // Calibration rows are keyed "1" to "9", one above the pin number, so
                            // pin 0 reads row "1"; that row's stored wave is saved next to this
                            // reading.
                            SoilData calibration = db.getSoilData(String.valueOf(Integer.parseInt(pinNo)+1));
                            db.addScanData(new ScanData(ScanID,pinNo,refVal,calibration.getLedWave()));
                        }
                        else if(buVal == "Cal"){
                            pinNo = jsonObject.getString("PinNo");
                            String refVal = jsonObject.getString("Ref");
                            loadPer = (Integer.parseInt(pinNo)+1)*11.111111f;
                            progressBar.setProgress(Math.round(loadPer));
                            progressPer.setText((int)loadPer+" %");
                            mReadBuffer.setText("Calibrating ");
                            mReadBuffer.setTextColor(Color.parseColor("#F88017"));
                            // Overwrites the calibration value of row pinNo+1 with this pin's Ref,
                            // so each calibration run replaces the previous one pin by pin.
                            db.update(refVal,Integer.toString(Integer.parseInt(pinNo)+1));
                        }else if(buVal == "ScanMoist"){
                             // The moisture reading is put in pinNo, so the completion check and
                             // dot logic below also run on it; this branch re-enables both buttons
                             // itself.
                             pinNo = jsonObject.getString("Moisture");
                            dataScanBtn.setEnabled(true);
                            dataCaleBtn.setEnabled(true);
                            progressPer.setText(pinNo);
                            mReadBuffer.setText("Moisture...");
                            mReadBuffer.setTextColor(Color.parseColor("#008000"));
                        }
                        // Pin 8 is the last of the nine and ends the run: the buttons come back
                        // and, for a scan, the results are computed.
                        if(pinNo.equals("8")){
                            dataScanBtn.setEnabled(true);
                            dataCaleBtn.setEnabled(true);
                            if(buVal == "Scan"){
                                mReadBuffer.setText("Calculating");

                                // Both lists are read by index 0 to 8, so each needs at least nine
                                // entries in pin order: the nine seeded calibration rows and the
                                // nine rows stored under this ScanID.
                                List<SoilData> soilDatas = db.getAllSoilDatas();
                                List<ScanData> scanDatas = db.getScanDataFilter(ScanID);
                                String resultText = "";
                                absorbances.clear();
                                for (int i=0;i<=8;i++){
                                   resultText += soilDatas.get(i).getLed()+" "+soilDatas.get(i).getLedWave()+"\n";
                                   // Absorbance is log10(calibration / scan): a calibration of
                                   // 1000 and a scan reading of 100 give log10(10) = 1, and equal
                                   // values give 0.
                                   absorbances.add(Math.log10( Float.parseFloat(soilDatas.get(i).getLedWave()) / Float.parseFloat(scanDatas.get(i).getLedWave()) ));
                                }
                                Double Ni,OC,PA,CE,CA;

                                // item is a fixed literal, and Java interns equal string literals,
                                // so the "Kerala" branch is the one that runs.
                                String item = "Kerala";
                                if(item =="Kanpur"){
                                    Ni = 403.66492805 * absorbances.get(2) + 202.28295093133843 + 0.14931313 * absorbances.get(4) - 107.8769333 * absorbances.get(5) - 286.30452846138996 * absorbances.get(6) - 223.6081985282382 * absorbances.get(8);
                                    OC = -0.43586656 * absorbances.get(1) - 0.57587127 * absorbances.get(4) - 6.28598453 * absorbances.get(8) + 0.92196626;
                                    PA = -387.79614143 * absorbances.get(2) - 32.10479457 * absorbances.get(5) - 42.2010962 * absorbances.get(6) - 625.77053776 * absorbances.get(7) + 95.15686375;
                                    CE = 2.1570 * OC + 13.9000 * Math.pow(PA, 0.1614) - 16.5600;
                                    CA = 2829.41780266 * absorbances.get(0) - 2800.14263879 * absorbances.get(1) + 432.15307929 * absorbances.get(3) + 40.61637289;

                                    Toast.makeText(getActivity(),"Kerala", Toast.LENGTH_SHORT).show();
                                }
                                else if(item =="Kerala"){
                                    // Ni, OC, PA and CA are linear in selected absorbances, while
                                    // CE is built from OC and PA raised to 0.1614; a negative PA
                                    // makes Math.pow return NaN, so CE and K both become NaN.
                                    Ni = 242.3141272268418 - 339.3719324736911 * absorbances.get(2) + 723.7500063245566 * absorbances.get(4) - 1285.8980222342718 * absorbances.get(5) + 857.2417330428656 * absorbances.get(6)  - 11.052347450195612* absorbances.get(8);
                                    OC = -1.3282802283381212 * absorbances.get(1) - 1.2163502699976378 * absorbances.get(4)  + 4.0539806103354090 * absorbances.get(8) + 0.9980547854743573;
                                    PA = 52.14904010751494 * absorbances.get(2) + 58.65389239474845 * absorbances.get(5) - 3.4152797728967315 * absorbances.get(6) - 86.32925194445068 * absorbances.get(7) - 7.061706886648588;
                                    CE = 2.1570 * OC + 13.9000 * Math.pow(PA, 0.1614) - 16.0100;
                                    CA = -417.3134133170522 * absorbances.get(0) - 591.1977008728845 * absorbances.get(1) + 794.7433253184479 * absorbances.get(3) + 224.53561814093564;
                                }
                                else{
                                    // The fallback uses the same coefficients as the Kerala
                                    // branch.
                                    Ni = 242.3141272268418 - 339.3719324736911 * absorbances.get(2) + 723.7500063245566 * absorbances.get(4) - 1285.8980222342718 * absorbances.get(5) + 857.2417330428656 * absorbances.get(6)  - 11.052347450195612* absorbances.get(8);
                                    OC = -1.3282802283381212 * absorbances.get(1) - 1.2163502699976378 * absorbances.get(4)  + 4.0539806103354090 * absorbances.get(8) + 0.9980547854743573;
                                    PA = 52.14904010751494 * absorbances.get(2) + 58.65389239474845 * absorbances.get(5) - 3.4152797728967315 * absorbances.get(6) - 86.32925194445068 * absorbances.get(7) - 7.061706886648588;
                                    CE = 2.1570 * OC + 13.9000 * Math.pow(PA, 0.1614) - 16.0100;
                                    CA = -417.3134133170522 * absorbances.get(0) - 591.1977008728845 * absorbances.get(1) + 794.7433253184479 * absorbances.get(3) + 224.53561814093564;
                                }

                                Double K;
                                // K scales CE by 30 when PA is below 14 and by 40 otherwise: CE 5
                                // with PA 10 gives K 150, which is graded Medium below.
                                if(PA < 14.0000){
                                 K = CE*30;
                                }else{
                                    K = CE*40;
                                }
                                String Nr = "",OCr = "",Kr = "",CAr = "",CEr = "";

                                // Grades use strict lower bounds: an Ni of exactly 560 is Medium,
                                // 560.1 is High and 280 is Low; a NaN fails every test and lands
                                // in Low.
                                if(Ni > 560.0000){
                                    Nr = "High";
                                }else if((Ni <= 560.0000) & (Ni > 280.0000)){
                                    Nr = "Medium";
                                }else {Nr = "Low";}
                                // A nutrient row is inserted only if none exists yet for this
                                // ScanID and name, so a repeated pin-8 message adds no duplicate
                                // rows.
                                if(db.getNutFilterCount(ScanID,"Nitrogen")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Nitrogen",Ni.toString(),Nr));
                                }

                                if(OC > 0.75){
                                    OCr = "High";
                                }else if((OC <= 0.75) & (OC > 0.5)){
                                    OCr = "Medium";
                                }else {OCr = "Low";}
                                if(db.getNutFilterCount(ScanID,"Organic Carbon")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Organic Carbon",OC.toString(),OCr));
                                }

                                // PA is graded into texture names; a NaN PA matches no branch and
                                // its label stays empty.
                                String PAr ="";
                                if(PA <= 5){
                                    PAr = "Sand";
                                }else if((PA <= 10) & (PA > 5)){
                                    PAr = "Fine Sandy Loam";
                                }else if((PA <= 15) & (PA > 10)){
                                    PAr = "Loam";
                                }else if((PA <= 30) & (PA > 15)){
                                    PAr = "Clay Loam";
                                }else if(PA > 30){
                                    PAr = "Clay";
                                }

                                // The PA value is stored under the name "Clay" together with its
                                // texture label.
                                if(db.getNutFilterCount(ScanID,"Clay")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Clay",PA.toString(),PAr));
                                }

                                if(K > 280.0000){
                                    Kr = "High";
                                }else if((K <= 280.0000) & (K > 110.0000)){
                                    Kr = "Medium";
                                }else {Kr = "Low";}
                                if(db.getNutFilterCount(ScanID,"Potassium")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Potassium",K.toString(),Kr));
                                }

                                if(CA > 25.0000){
                                    CAr = "High";
                                }else if((CA <= 25.0000) & (CA > 10.0000)){
                                    CAr = "Medium";
                                }else {CAr = "Low";}
                                // The CA value is stored, and later sent, under the name
                                // "Phosphorus".
                                if(db.getNutFilterCount(ScanID,"Phosphorus")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Phosphorus",CA.toString(),CAr));
                                }

                                // A CE of exactly 3 is Poor and exactly 40 is Moderate; a NaN CE
                                // matches none of these and keeps an empty label.
                                if(CE <= 3){
                                    CEr = "Poor";
                                }else if((CE <= 40) & (CE > 3)){
                                    CEr = "Moderate";
                                }else if(CE > 40){
                                    CEr = "Very High";
                                }
                                if(db.getNutFilterCount(ScanID,"Cation Exchange")==0){
                                    db.addNutData(new NutrientsData(ScanID,"Cation Exchange",CE.toString(),CEr));
                                }

                                mReadBuffer.setText("Scanning Completed");
                                // The active user's email is sent as UserID; an exception anywhere
                                // in the try block below ends in the "Error" toast.
                                UserData data = db.getActiveUserData();
                                try{
                                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                                    // The body carries the master fields, the LED, reading and
                                    // calibration values of all nine pins, and six numbered
                                    // triples of nutrient name, value and grade.
                                    JSONObject postData = new JSONObject();
                                    try {
                                        postData.put("ScanID", ScanID);
                                        postData.put("Device", Device_Serial_number);
                                        postData.put("SoftwareVersion", Device_Code_Version);
                                        postData.put("SoftUpdateDate", Device_Update_Date);
                                        postData.put("Longitude", Longitude);
                                        postData.put("Latitude", Latitude);
                                        postData.put("ScanDate", scandate);
                                        postData.put("BlutoothID", address);
                                        postData.put("UserID", data.getEmail());
                                        postData.put("LED1", scanDatas.get(0).getLed());
                                        postData.put("led_wave1", scanDatas.get(0).getLedWave());
                                        postData.put("Cel_led_wave1", scanDatas.get(0).getCalLedWave());
                                        postData.put("LED2", scanDatas.get(1).getLed());
                                        postData.put("led_wave2", scanDatas.get(1).getLedWave());
                                        postData.put("Cel_led_wave2", scanDatas.get(1).getCalLedWave());
                                        postData.put("LED3", scanDatas.get(2).getLed());
                                        postData.put("led_wave3", scanDatas.get(2).getLedWave());
                                        postData.put("Cel_led_wave3", scanDatas.get(2).getCalLedWave());
                                        postData.put("LED4", scanDatas.get(3).getLed());
                                        postData.put("led_wave4", scanDatas.get(3).getLedWave());
                                        postData.put("Cel_led_wave4", scanDatas.get(3).getCalLedWave());
                                        postData.put("LED5", scanDatas.get(4).getLed());
                                        postData.put("led_wave5", scanDatas.get(4).getLedWave());
                                        postData.put("Cel_led_wave5", scanDatas.get(4).getCalLedWave());
                                        postData.put("LED6", scanDatas.get(5).getLed());
                                        postData.put("led_wave6", scanDatas.get(5).getLedWave());
                                        postData.put("Cel_led_wave6", scanDatas.get(5).getCalLedWave());
                                        postData.put("LED7", scanDatas.get(6).getLed());
                                        postData.put("led_wave7", scanDatas.get(6).getLedWave());
                                        postData.put("Cel_led_wave7", scanDatas.get(6).getCalLedWave());
                                        postData.put("LED8", scanDatas.get(7).getLed());
                                        postData.put("led_wave8", scanDatas.get(7).getLedWave());
                                        postData.put("Cel_led_wave8", scanDatas.get(7).getCalLedWave());
                                        postData.put("LED9", scanDatas.get(8).getLed());
                                        postData.put("led_wave9", scanDatas.get(8).getLedWave());
                                        postData.put("Cel_led_wave9", scanDatas.get(8).getCalLedWave());
                                        postData.put("Nutrients1", "Nitrogen");
                                        postData.put("Value1", Ni.toString());
                                        postData.put("Range1", Nr);
                                        postData.put("Nutrients2", "Organic Carbon");
                                        postData.put("Value2", OC.toString());
                                        postData.put("Range2", OCr);
                                        postData.put("Nutrients3", "Clay");
                                        postData.put("Value3", PA.toString());
                                        postData.put("Range3", PAr);
                                        postData.put("Nutrients4", "Potassium");
                                        postData.put("Value4", K.toString());
                                        postData.put("Range4", Kr);
                                        postData.put("Nutrients5", "Phosphorus");
                                        postData.put("Value5", CA.toString());
                                        postData.put("Range5", CAr);
                                        postData.put("Nutrients6", "Cation Exchange");
                                        postData.put("Value6", CE.toString());
                                        postData.put("Range6", CEr);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String url = "https://scan-service.example/services/scandata/";
                                    // Only a successful response moves on to SendFragment, and only
                                    // if the user is still on this screen. An error shows "Upload
                                    // Failed", and the user stays on this screen. Either answer
                                    // stops the queue.
                                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            queue.stop();
                                            if (getActivity() == null) return;
                                            Toast.makeText(getActivity(),"Scan Competed",Toast.LENGTH_SHORT).show();
                                            final SendFragment fragment = new SendFragment();
                                            fr.replace(R.id.nav_host_fragment, fragment);
                                            fr.commit();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            queue.stop();
                                            error.printStackTrace();
                                            mReadBuffer.setText("Upload Failed");
                                        }
                                    });
                                    // Volley sends the request asynchronously: the handler returns
                                    // at once, and the listeners run later on the main thread.
                                    queue.add(jsonObjReq);
                                }catch (Exception ex){
                                    Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else if(buVal == "Cal"){
                                mReadBuffer.setText("Calibration Completed");
                            }
                        }else{
                            // Below pin 8, pinNo+1 dots follow the status text, which was just
                            // reset: pin 2 shows "Scanning..." with three dots, so the dots grow
                            // as the run goes on.
                            StringBuilder str = new StringBuilder();
                            for (int i=0;i<Integer.parseInt(pinNo)+1;i++){
                                str.append(".");
                            }
                            mReadBuffer.append(str);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                if(msg.what == CONNECTING_STATUS){
                    // arg1 is 1 after a successful connect and -1 after any failure; a failure
                    // sends the user to HomeFragment with "Connection Failed".
                    if(msg.arg1 == 1){
                        textView.setText("Connected to Bhu Parikshak Device");
                        textView.setTextColor(Color.parseColor("#7F38EC"));
                    }else{
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Connection_Status","Connection Failed");
                        fragment.setArguments(bundle1);
                        fr.replace(R.id.nav_host_fragment, fragment);
                        fr.commit();
                    }

                }
            }
        };
        // Moisture gets its own ScanID but sends "MostStart" and stores nothing; the reply is only
        // shown as text.
        dataMoistBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(mConnectedThread != null) {
                    buVal = "ScanMoist";
                    Date date = Calendar.getInstance().getTime();
                    CharSequence s  = DateFormat.format("yyMMMddHHmm", date.getTime());
                    String rString = s.toString();
                    rString += randomString(10);
                    ScanID = "BP"+rString;
                    mConnectedThread.write("MostStart");
                }
            }
        });
        dataScanBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(mConnectedThread != null) {
                    // A scan needs the calibration rows that Calibrate stores.
                    if(db.getSoilDatasCount() == 0){
                        Toast.makeText(getActivity(),"Calibrate first",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    buVal = "Scan";
                    Date date = Calendar.getInstance().getTime();
                    // The ScanID is "BP" plus the date to the minute and ten random characters, so
                    // two scans in the same minute still differ by the random part.
                    CharSequence s  = DateFormat.format("yyMMMddHHmm", date.getTime());
                    String rString = s.toString();
                    rString += randomString(10);
                    ScanID = "BP"+rString;
                    mConnectedThread.write("Start");
                }
            }
        });
        dataCaleBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(mConnectedThread != null){
                    // Calibration needs nine rows keyed "1" to "9"; they are seeded with "0" only
                    // when the table is empty, and each Cal message then overwrites one.
                    int DataCount = db.getSoilDatasCount();
                    if(DataCount == 0){
                        db.addSoilData(new SoilData("1","0"));
                        db.addSoilData(new SoilData("2","0"));
                        db.addSoilData(new SoilData("3","0"));
                        db.addSoilData(new SoilData("4","0"));
                        db.addSoilData(new SoilData("5","0"));
                        db.addSoilData(new SoilData("6","0"));
                        db.addSoilData(new SoilData("7","0"));
                        db.addSoilData(new SoilData("8","0"));
                        db.addSoilData(new SoilData("9","0"));
                    }
                    buVal = "Cal";
                    // Calibrate and Scan send the same "Start" command, so only buVal decides
                    // whether the replies update calibration or store scan data.
                    mConnectedThread.write("Start");
                }

            }
        });

        // Runs last, after mHandler exists, because the connect thread posts its result to it.
        connectionCheck(address);

        return root;
    }
    /**
     * Opens the link on a background thread, since connect blocks, behind a progress dialog that
     * cannot be cancelled; the outcome reaches the UI only through CONNECTING_STATUS messages on
     * mHandler.
     */
    public void connectionCheck(final String address){
       final ProgressDialog dialog = ProgressDialog.show(getActivity(),"Connecting...", "Connecting Please Wait...", true,false);
        new Thread()
        {
            public void run() {
                boolean connectFailed = false;
                // getRemoteDevice throws IllegalArgumentException if address is not a valid MAC
                // address.
                BluetoothDevice device = mBTAdapter.getRemoteDevice(address);

                        try {
                            mBTSocket = createBluetoothSocket(device);
                        } catch (IOException e) {
                            // The toast is shown on the UI thread, and the attempt then ends as a
                            // failed connect does.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity().getBaseContext(), "Socket creation failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                            dialog.cancel();
                            mHandler.obtainMessage(CONNECTING_STATUS, -1, -1).sendToTarget();
                            return;
                        }
                        // Establish the Bluetooth socket connection.
                        try {
                            mBTSocket.connect();
                        } catch (IOException e) {
                            // Marks the failure so that the reader thread is not started on a
                            // socket that did not connect.
                            connectFailed = true;
                            try {
                                mBTSocket.close();
                                dialog.cancel();
                                mHandler.obtainMessage(CONNECTING_STATUS, -1, -1).sendToTarget();
                            } catch (IOException e2) {
                                Toast.makeText(getActivity().getBaseContext(), "Socket creation failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if(!connectFailed){
                            // The reader thread takes over the socket, and the success message
                            // carries the address in obj.
                            mConnectedThread = new ConnectedThread(mBTSocket);
                            mConnectedThread.start();
                            dialog.dismiss();
                            mHandler.obtainMessage(CONNECTING_STATUS, 1, -1,address).sendToTarget();
                        }
                }
            }.start();
    }
    /**
     * Leaving the screen closes the link, which ends the reader thread, and stops location updates.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        locationManager.removeUpdates(this);
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
    }
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        // BTMODULEUUID selects the service record to connect to; the socket stays unconnected
        // until connectionCheck calls connect().
        return  device.createRfcommSocketToServiceRecord(BTMODULEUUID);
        //creates secure outgoing connecetion with BT device using UUID
    }
    private void buildAlertMessageNoGps() {
        // The dialog cannot be dismissed by tapping outside it: Yes opens the system location
        // settings, and No just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()));
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onLocationChanged(Location location) {
        // Stored as strings in the static fields, so the latest fix is what the next ScanMaster
        // row and upload carry.
        Longitude = String.valueOf(location.getLongitude());
        Latitude = String.valueOf(location.getLatitude());

    }

    /**
     * Provider status and availability changes are ignored; only position updates are used.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {


    }

    /**
     * Owns the connected socket: run polls for incoming bytes on its own thread and posts them to
     * mHandler, write sends commands from the UI thread, and cancel closes the socket.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because
            // member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes; // bytes returned from read()
            // Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    // Read from the InputStream
                    if( mmInStream.available() != 0){
                        // The 100 ms wait lets more of the device's message arrive before reading.
                        // The read takes no more than what is available, up to the 1024-byte
                        // buffer, and hands on a copy, as the buffer is reused for every message.
                        SystemClock.sleep(100);
                        // Read again after the wait so that the read covers everything that
                        // arrived during it.
                        bytes = mmInStream.available();
                        bytes = mmInStream.read(buffer, 0, Math.min(bytes, buffer.length));
                        // arg1 holds the byte count, which equals the length of the copied array,
                        // so the handler decodes exactly this chunk.
                        mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                        STAT++;
                    }
                } catch (IOException e) {
                    // An IOException, for example once cancel has closed the socket, breaks the
                    // loop and ends the thread.
                    e.printStackTrace();

                    break;
                }
            }
        }

        /* Sends a string to the remote device */
        public void write(String input) {
            // getBytes uses the platform default charset; the commands sent are plain ASCII words.
            byte[] bytes = input.getBytes();           //converts entered String into bytes
            try {
                // A failed write, as after the link drops, shows "Connection Failed".
                mmOutStream.write(bytes);
            } catch (IOException e) {
                Toast.makeText(getActivity(), "Connection Failed", Toast.LENGTH_SHORT).show();
            }
        }

        /* Closes the connection */
        public void cancel() {
            try {
                // Closing the socket makes the reader's next available or read call throw
                // IOException, which ends run.
                mmSocket.close();
            } catch (IOException e) { }
        }
    }
    /**
     * Each character is drawn on its own from the 62-character alphabet with SecureRandom, so 10
     * characters give 62^10 possible suffixes.
     */
    String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

}
