/*
 * Shows fertilizer advice per crop for the newest scan. When the view is created, it fills a
 * spinner with the scan's crops. They come from the local database if fertilizer rows already
 * exist for that scan; otherwise they are fetched from a web service with Volley, stored row by
 * row, then read back. Choosing a crop rebuilds a two-column fertilizer and quantity table for it.
 * View creation, the network callback and the selection handler share the crops and ScanID fields,
 * and spinner position i indexes crops directly.
 */
package com.example.soilanalizer.ui.share;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.FertilizerData;
import com.example.soilanalizer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private ShareViewModel shareViewModel;
    /**
     * These crop names back the spinner adapter, and onItemSelected resolves positions against
     * their order.
     */
    ArrayList<String> crops = new ArrayList<String>();
    String ScanID;


    @SuppressLint("ResourceType")
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        shareViewModel =
                ViewModelProviders.of(this).get(ShareViewModel.class);
        View root = inflater.inflate(R.layout.fragment_share, container, false);
        final TextView textView = root.findViewById(R.id.text_share);
        final DatabaseHandler db = new DatabaseHandler(getContext());
        final Spinner spin = root.findViewById(R.id.spinnerCrop);
        ScanID = db.getLastSID();
        // The fragment can outlive its view, so the list is emptied before a new view adds crops
        // again.
        crops.clear();

        // Stored rows for this scan mean no request is sent. Only a scan with none triggers the
        // fetch.
        if (db.getFertilizerCount(ScanID) > 0){
            List<FertilizerData> fData = db.getCropList(ScanID);
            for(FertilizerData crp: fData){
                crops.add(crp.getCropName());
            }
            ArrayAdapter ad = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,crops);
            ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(ad);
        }
        else{
            try {
                // The queue serves this one request, and each callback stops it once the request
                // ends.
                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                // The request body is {"ScanID": <last scan id>}.
                final JSONObject params = new JSONObject();
                try {
                    params.put("ScanID", ScanID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest j = new JsonObjectRequest(Request.Method.POST, "https://soil-service.example/services/fertilizer-recommendation/", params, new Response.Listener<JSONObject>() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();

                        // Each key except "Message" is a crop; its value is "fertilizer,quantity" pairs separated by ';'
                        Iterator<String> keys= response.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            if(!key.equals("Message")){
                                String listFert = response.optString(key);
                                // Example: {"Wheat":"Urea,120;DAP,60","Message":"ok"} stores two
                                // Wheat rows, (Urea,120) and (DAP,60). A trailing ';' adds no
                                // empty pair, because split drops trailing empty strings.
                                String pairs[] = listFert.split(";");
                                for(String pair: pairs){
                                    // parts[1] is read as the quantity, so a pair without a comma
                                    // is skipped.
                                    String parts[] = pair.split(",");
                                    if (parts.length < 2) continue;
                                    // Fields past parts[1] are ignored, so "A,1,2" stores
                                    // fertilizer A with quantity 1.
                                    FertilizerData fert = new FertilizerData(ScanID, key,parts[0],parts[1]);
                                    db.addFertilizerData(fert);
                                }
                            }
                        }
                        // Re-read from the database so the spinner lists the crops as stored,
                        // if the user is still on this screen.
                        if (getActivity() == null) return;
                        // In this branch crops is still empty, so it ends up holding just the
                        // names read back here.
                        List<FertilizerData> fData = db.getCropList(ScanID);
                        for(FertilizerData crp: fData){
                            crops.add(crp.getCropName());
                        }
                        // Volley delivers responses on the main thread, so the spinner can be set
                        // directly.
                        ArrayAdapter ad = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,crops);
                        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spin.setAdapter(ad);

                      }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner gets no adapter and stays empty, and the error is
                        // only printed.
                        requestQueue.stop();
                        error.printStackTrace();
                    }
                });
               requestQueue.add(j);
            } catch (Exception e1) {
                // Only failures while building or queueing the request end up here. Network errors
                // arrive in onErrorResponse.
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
            }
        }
        // The listener is set in both branches. Once the spinner has an adapter, it reports its
        // first item, which fills the table without a tap.
        spin.setOnItemSelectedListener(this);
        // Whatever text the view model holds, the label is cleared on each change.
        shareViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText("");
            }
        });
        return root;
    }

    /**
     * Rebuilds the crop table on each selection: it clears the table, adds the header, then adds
     * one row per fertilizer returned for ScanID and the crop at position i.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        DatabaseHandler db = new DatabaseHandler(getContext());
        // The table is looked up through the activity, so this needs the fragment attached and its
        // layout on screen.
        TableLayout tl = getActivity().findViewById(R.id.tableCrop);
        TableRow tr_head = new TableRow(getActivity());
        tr_head.setBackgroundColor(Color.parseColor("#00356b"));
        tr_head.setPadding(10, 10, 10, 10);
        TableLayout.LayoutParams flp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tr_head.setLayoutParams(flp);
        String cols[] = {"Fertilizer", "Quantity"};
        for (String c : cols) {
            TextView hd = new TextView(getActivity());
            hd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            hd.setGravity(Gravity.CENTER);
            hd.setTextSize(18);
            hd.setBackgroundColor(Color.RED);
            hd.setPadding(10, 20, 10, 20);
            hd.setTextColor(Color.parseColor("#ffffff"));
            hd.setText(c);
            tr_head.addView(hd);
        }
        // Clearing before adding the header means switching crops replaces the table instead of
        // stacking rows.
        tl.removeAllViews();
        tl.addView(tr_head);

        List<FertilizerData> fData = db.getCropRecommendation(ScanID,crops.get(i));
        for(FertilizerData fd: fData){
            TableRow tr = new TableRow(getActivity());
            tr.setBackgroundColor(Color.parseColor("#ffffff"));
            tr.setPadding(0, 20, 0, 20);
            TableLayout.LayoutParams flp1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(flp1);
            String str[] = {fd.getFertilizer(), fd.getQuantity()};
            // Set after the first column so the quantity column gets its unit
            boolean isV = false;
            for (String c : str) {
                TextView cell = new TextView(getActivity());
                cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(16);
                cell.setPadding(5, 5, 5, 5);

                if (isV) {
                    c = c + "\n (kg/ha)";
                }
                // Example: {"Urea","120"} shows "Urea" and "120\n (kg/ha)".
                isV = true;
                cell.setText(c);
                tr.addView(cell);
            }
            tl.addView(tr);
        }

    }

    /**
     * With no selection, the last table stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
