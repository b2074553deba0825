/*
 * Shows the newest scan as a table. It reads the last scan id from DatabaseHandler, fills the id
 * and date labels, then adds one row per stored nutrient reading. Each row has three cells: name,
 * value rounded to two decimals, and range. A flag set on the name cell picks the unit for the
 * value cell that follows. An error flag turns the rest of the row into "-" and fills the shared
 * note with likely causes, while the range text picks each cell's colour.
 */
package com.example.soilanalizer.ui.send;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.NutrientsData;
import com.example.soilanalizer.R;
import com.example.soilanalizer.ScanMaster;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SendFragment extends Fragment {

    private SendViewModel sendViewModel;
    String lsid;
    /**
     * Names in nut1 get kg/ha on their value cell, nut2 names get %, and nut3 gets meq/100gm.
     * Matching is exact and case-sensitive, so any other name gets neither a unit nor the NaN and
     * negative checks.
     */
    String[] nut1={"Nitrogen","Potassium", "Phosphorus"};
    String[] nut2={"Organic Carbon","Clay"};
    String[] nut3={"Cation Exchange"};
    /**
     * These are wrapped as lists only for the contains lookups in the cell loop.
     */
    List<String> nutL1 = Arrays.asList(nut1);
    List<String> nutL2 = Arrays.asList(nut2);
    List<String> nutL3 = Arrays.asList(nut3);
    @SuppressLint("ResourceType")
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        sendViewModel =
                ViewModelProviders.of(this).get(SendViewModel.class);
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        super.onCreate(savedInstanceState);
        DatabaseHandler db = new DatabaseHandler(getContext());
        lsid = db.getLastSID();
        ScanMaster scan = db.getScanMasterFilter(lsid);
        TextView liveid = root.findViewById(R.id.textScanid);
        TextView date = root.findViewById(R.id.textScandDate);
        TextView device = root.findViewById(R.id.textDesclamer);

        // When there is no scan record, the date stays blank and the id label still shows lsid.
        date.setText(scan == null ? "" : scan.getScanDate());
        liveid.setText(lsid);
        TableLayout tl = root.findViewById(R.id.tablelayout);
        // The header row is added before any data row, so it stays at the top of the table.
        TableRow tr_head = new TableRow(getActivity());
        tr_head.setBackgroundColor(Color.parseColor("#00356b"));
        tr_head.setPadding(10, 10, 10, 10);
        TableLayout.LayoutParams flp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        tr_head.setLayoutParams(flp);
        String cols[] = {"Name", "Value", "Range"};
        for (String c : cols) {
            TextView hd = new TextView(getActivity());
            hd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            hd.setGravity(Gravity.CENTER_HORIZONTAL);
            hd.setTextSize(16);
            hd.setBackgroundColor(Color.RED);
            hd.setPadding(10, 20, 10, 20);
            hd.setTextColor(Color.parseColor("#ffffff"));
            hd.setText(c);
            tr_head.addView(hd);
        }
        tl.addView(tr_head);
        // The note starts cleared, and any "-" in the table shows it.
        device.setText("");
        device.setBackgroundColor(Color.TRANSPARENT);

        // Rows come from the last scan id, read again here. An empty list leaves only the header.
        List<NutrientsData> nutl = db.getNutDataFilter(db.getLastSID());
        for (NutrientsData nut : nutl) {
            TableRow tr = new TableRow(getActivity());
            tr.setBackgroundColor(Color.parseColor("#ffffff"));
            tr.setPadding(10, 20, 0, 20);
            TableLayout.LayoutParams lpp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            tr.setLayoutParams(lpp);
            // A stored value that is not a number makes parseFloat throw. The string "NaN" parses
            // to NaN and formats back as "NaN", which the checks below catch. Example: "3.5"
            // becomes "3.50".
            String str[] = {nut.getNutrients(), String.format(Locale.US, "%.2f", Float.parseFloat((nut.getValue()))), nut.getRange()};
            // Unit to append to the value following a nutrient name: 1 kg/ha, 2 %, 3 meq/100gm
            int isVal = 0;
            // The flag is reset for each row, so a bad value only blanks cells from that cell to
            // the end of the same row.
            boolean error = false;
            for (String c : str) {
                TextView cell = new TextView(getActivity());
                cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setTextSize(12);
                cell.setPadding(5, 5, 5, 5);
                // This block runs on the cell after a kg/ha name. Example: "Nitrogen" sets isVal
                // to 1, so "250.00" becomes "250.00\n (kg/ha)". A value of "-1.00" or "NaN" sets
                // error instead and gets no unit.
                if (isVal == 1) {
                    if (c.equals("NaN")) {
                        error = true;
                    }
                    else if(Float.parseFloat(c)<0.0f)
                    {
                        error=true;
                    } else {
                        c = c + "\n (kg/ha)";
                    }
                    // Clearing the flag stops the range cell that follows from getting a unit.
                    isVal = 0;
                }
                if (isVal == 2) {
                     if (c.equals("NaN")) {
                        error = true;
                    }
                    else if(Float.parseFloat(c)<0.0f)
                    {
                        error=true;
                    } else {
                     c = c + "%";
                     }
                     isVal=0;
                }
                if (isVal == 3) {
                    if (c.equals("NaN")) {
                        error = true;
                    }
                    else if(Float.parseFloat(c)<0.0f)
                    {
                        error=true;
                    } else {
                        c = c + "\n (meq/100gm)";
                    }
                    isVal = 0;
                }
                // This check runs after the unit blocks, so a name cell only sets the flag for the
                // cell after it.
                if (nutL1.contains(c)) {
                    isVal = 1;
                }
                if (nutL2.contains(c)) {
                    isVal = 2;
                }
                if (nutL3.contains(c)) {
                    isVal = 3;
                }

                // Once error is set, it stays true for the range cell too, so both value and range
                // show "-". The note also gets its text and a white background.
                if (error) {
                    cell.setText("-");
                    device.setText(" */- Possible Reasons Are\n a. Soil samples have more moisture contents \n b. Soil is overfilled/not spread properly in cup\n c. Device in not properly calibrated \n d. Device Sensor failure \nPlease refer to instruction manual/contact us");
                    device.setBackgroundColor(Color.WHITE);
                } else {

                    cell.setText(c);
                }
                // The colour follows the string c, not the text shown, so a range cell showing "-"
                // still takes the colour of its range value. Any other text, units included, is
                // black.
                switch (c) {
                    case "Low":
                            cell.setTextColor(Color.parseColor("#FF9000"));
                        break;
                    case "High":
                            cell.setTextColor(Color.RED);
                        break;
                    case "Medium":
                            cell.setTextColor(Color.GREEN);
                        break;
                    default:
                        cell.setTextColor(Color.parseColor("#000000"));
                        break;
                }
                tr.addView(cell);
            }
            tl.addView(tr);
        }

        return root;
    }
}
