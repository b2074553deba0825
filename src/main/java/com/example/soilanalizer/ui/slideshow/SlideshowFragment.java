/*
 * Shows one nutrient at a time from the most recent scan, picked from a spinner, as a sentence
 * naming it and a range label coloured by level. onCreateView binds the spinner to the fixed
 * nutrient list and reads the last scan id once into lsid. Each selection queries that scan for
 * the nutrient at the same array index and writes into text views looked up through the activity,
 * so lsid has to be set before the first selection arrives.
 */
package com.example.soilanalizer.ui.slideshow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.NutrientsData;
import com.example.soilanalizer.R;

import java.util.List;

public class SlideshowFragment extends Fragment implements  AdapterView.OnItemSelectedListener  {

    private SlideshowViewModel slideshowViewModel;

    /**
     * The spinner position indexes this array directly, so this order is both the display order
     * and the string handed unchanged to the database query.
     */
    String [] nutrient = {"Nitrogen","Organic Carbon","Clay","Potassium","Phosphorus","Cation Exchange"};

    private TextView nutName;
    private TextView nutVal;
    private TextView nutRange;

    /**
     * Read once when the view is created, and reused by every later selection without being read
     * again.
     */
    String lsid;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        slideshowViewModel =
                ViewModelProviders.of(this).get(SlideshowViewModel.class);
        View root = inflater.inflate(R.layout.fragment_slideshow, container, false);

        TextView textView = root.findViewById(R.id.text_slideshow);

        super.onCreate(savedInstanceState);
        DatabaseHandler db =new DatabaseHandler(getContext());
        Spinner spin = root.findViewById(R.id.spinner1);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nutrient);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        // A Spinner reports its initial selection after layout, so the first nutrient is queried
        // and shown without any user action.
        spin.setOnItemSelectedListener(this);


        nutName = root.findViewById(R.id.textNuName);

        // Set here, before root is returned, so the selection callback that follows layout already
        // has a scan id.
        lsid = db.getLastSID();

        return root;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        DatabaseHandler db =new DatabaseHandler(getContext());

        // position picks the nutrient name, e.g. position 1 queries "Organic Carbon"; only the
        // first row returned is used below.
        List<NutrientsData> data = db.getNutraintSingle(lsid,nutrient[position]);
        // Looked up through the activity rather than the inflated root, which works once this
        // fragment's view is attached to it.
        nutName = getActivity().findViewById(R.id.textNuName);
        nutVal = getActivity().findViewById(R.id.textNuVal);
        nutRange = getActivity().findViewById(R.id.textNuRan);
        // No scan yet, or the scan lacks this nutrient: nothing is shown.
        if (data.isEmpty()) {
            nutName.setText("");
            nutRange.setText("");
            return;
        }

        nutName.setText("Amount of "+ data.get(0).getNutrients() + " present  in the soil");
        nutRange.setText(data.get(0).getRange());

        // "High" is shown in red, "Low" in a fixed colour, and any other label in green.
        if(data.get(0).getRange().equals("High")) {
            nutRange.setTextColor(Color.RED);
        }else if(data.get(0).getRange().equals("Low")){
            nutRange.setTextColor(Color.parseColor("#ff9000"));
        }else{
            nutRange.setTextColor(Color.GREEN);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
