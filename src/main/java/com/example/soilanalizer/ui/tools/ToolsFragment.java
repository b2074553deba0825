/*
 * Lists the distinct scan ids in a spinner and, for the chosen scan, rebuilds a table of nutrient
 * name, value with unit, and range label. onCreateView fills scanList from the database and binds
 * it to the spinner; onItemSelected uses the same index into scanList to fetch that scan's rows. A
 * row's cells are built in order, and the counter j, set by the name cell, decides the unit and
 * the checks applied to the value cell after it. A NaN or negative value turns the rest of that
 * row into "-" and shows a note.
 */
package com.example.soilanalizer.ui.tools;

import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.NutrientsData;
import com.example.soilanalizer.R;
import com.example.soilanalizer.ScanMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ToolsFragment extends Fragment implements  AdapterView.OnItemSelectedListener  {

    private ToolsViewModel toolsViewModel;
    /**
     * Shared by the spinner adapter and onItemSelected, so its order must stay the same as the
     * adapter's for positions to match.
     */
    ArrayList<String> scanList = new ArrayList<String>();
    /**
     * Units by group: nut1 values get kg/ha, nut2 a percent sign, nut3 meq/100gm. A name in no
     * group gets no unit and no NaN or negative check, and names must match exactly because lookup
     * uses contains.
     */
    String[] nut1 = {"Nitrogen","Potassium","Phosphorus"};
    String[] nut2 = {"Organic Carbon","Clay"};
    String[] nut3 = {"Cation Exchange"};


    List<String> nutL1 = Arrays.asList(nut1);
    List<String> nutL2 = Arrays.asList(nut2);
    List<String> nutL3 = Arrays.asList(nut3);

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        toolsViewModel =
                ViewModelProviders.of(this).get(ToolsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_tools, container, false);

        final TextView textView = root.findViewById(R.id.text_tools);

        // Bound to the view lifecycle, so updates stop once this fragment's view is destroyed.
        toolsViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });

        super.onCreate(savedInstanceState);

        DatabaseHandler db =new DatabaseHandler(getContext());

        List<ScanMaster> scN = db.getDistinctScan();

        // The list is a field of the fragment instance, so when the view is created again without
        // clearing it, every scan id would be added a second time.
        scanList.clear();
        for (ScanMaster cn : scN) {
            scanList.add(cn.getSID());
        }

        Spinner spin = root.findViewById(R.id.spinner1);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, scanList );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        spin.setOnItemSelectedListener(this);

        return root;
    }

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // The header row is built anew on each selection and placed in the table found through the
        // activity.
        TableLayout tl = getActivity().findViewById(R.id.tablelayout);

        TableRow tr_head = new TableRow(getActivity());
        tr_head.setBackgroundColor(Color.parseColor("#00356b"));
        tr_head.setPadding(10,10,10,10);

        tr_head.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        String[] head = new String[]{"Name", "Value", "Range"};
        for(String tvTxt : head)
        {

            TextView header = new TextView(getActivity());
            header.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT));
            header.setGravity(Gravity.CENTER);
            header.setTextSize(18);
            header.setBackgroundColor(Color.RED);
            header.setPadding(10,20,10,20);
            header.setTextColor(Color.parseColor("#ffffff"));
            header.setText(tvTxt);
            tr_head.addView(header);
        }

        // Clearing before adding the header keeps the previous scan's rows from piling up under
        // the new ones.
        tl.removeAllViews();
        tl.addView(tr_head);

        // The note is hidden again here, so it only reappears if a cell of the newly chosen scan
        // is in error.
        TextView descTv = getActivity().findViewById(R.id.textDesclamer);
        descTv.setText("");
        descTv.setBackgroundColor(Color.TRANSPARENT);

        DatabaseHandler db = new DatabaseHandler(getContext());
        // The position indexes scanList, which follows the same order as the spinner adapter.
        List<NutrientsData> nutrients = db.getNutDataFilter(scanList.get(position));
        // looping through all rows and adding them to the table
        for (NutrientsData cn : nutrients) {

            // Reset for each row, so an error in one row never blanks the next.
            int hasErr =0;
            TableRow tr = new TableRow(getActivity());
            tr.setBackgroundColor(Color.parseColor("#ffffff"));
            tr.setPadding(0,20,0,20);

            tr.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
            // The value is parsed and printed to two decimals with US locale so the separator is a
            // dot, which Float.parseFloat below can read again; e.g. "12.3456" becomes "12.35",
            // and a NaN value prints as "NaN".
            String[] colText = new String[]{cn.getNutrients(), String.format(Locale.US, "%.2f",Float.parseFloat(cn.getValue())), cn.getRange()};
            // j tells which unit the value cell following the nutrient name gets
            int j =0;

            for(String text : colText)
            {
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setPadding(5, 5, 5, 5);

                // Example: the name cell "Nitrogen" sets j to 1 further down; the next cell
                // "12.35" lands here and becomes "12.35\n (kg/ha)", while "-1.00" sets hasErr. j
                // is put back to 0 in every branch so the range cell gets no suffix.
                if (j == 1) {
                    if(text.equals("NaN")){
                        hasErr=1;j=0;
                    }else if(Float.parseFloat(text)<0) {hasErr=1;j=0;}
                    else{
                        text = text + "\n (kg/ha)";j=0;
                    }
                }
                // Same checks as above for the percent group, e.g. "40.00" becomes "40.00%".
                if (j == 2) {
                    if(text.equals("NaN")){
                        hasErr=1;j=0;
                    }else if(Float.parseFloat(text)<0) {hasErr=1;j=0;}
                    else{
                        text = text + "%";j=0;
                    }
                }
                // Same checks again for the meq/100gm group.
                if (j == 3) {

                    if(text.equals("NaN")){
                        hasErr=1;j=0;
                    }else if(Float.parseFloat(text)<0){ hasErr=1;j=0;}
                    else{
                        text = text + "\n (meq/100gm)";j=0;
                    }
                }
                // Checked after the unit branches so a name cell sets j only for the cell that
                // follows it; value and range texts never match a name, so j stays 0 for those.
                if (nutL1.contains(text)) j = 1;
                if (nutL2.contains(text)) j = 2;
                if (nutL3.contains(text)) j = 3;


                // Once set, hasErr stays 1 for the rest of the row, so the range cell also shows
                // "-". The note, cleared for each new table, shows once any cell shows "-".
                if(hasErr == 1){
                    tv.setText("-");
                    descTv.setText(" */- Possible Reasons Are\n a. Soil samples have more moisture contents \n b. Soil is overfilled/not spread properly in cup\n c. Device in not properly calibrated \n d. Device Sensor failure \nPlease refer to instruction manual/contact us");
                    descTv.setBackgroundColor(Color.WHITE);
                }else {
                    tv.setText(text);}
                // The colour follows text rather than what is shown, so a range cell shown as "-"
                // still takes its label's colour, e.g. red for "High"; value cells fall to the
                // default black.
                switch (text){
                    case "Medium":
                        tv.setTextColor(Color.GREEN);
                        break;
                    case "Low":
                        tv.setTextColor(Color.parseColor("#FF9000"));
                        break;
                    case "High":
                        tv.setTextColor(Color.RED);
                        break;
                    default:
                        tv.setTextColor(Color.parseColor("#000000"));
                        break;
                }

                // Cells are added in colText order, which keeps them under the Name, Value and
                // Range headers.
                tr.addView(tv);

            }

            tl.addView(tr);


        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }


}
