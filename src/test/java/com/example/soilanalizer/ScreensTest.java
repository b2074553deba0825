/*
 * Drives MainActivity's menu screens over a database holding two scans: BP1 with one nutrient and
 * BP2 with the rows of SCAN, which makes BP2 the last scan. Each test opens a screen through the
 * activity's own menu handler and idles the main looper so the fragment and its views are in
 * place. It then reads table cells and text views by id. The fertilizer tests prefill a
 * ScanService and wait through SensorTest.idleUntil.
 */
package com.example.soilanalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.soilanalizer.stubs.ScanService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The report, one nutrient, the scan history and fertilizer advice, after a stored scan. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Row order sets the report's table rows 1 to 6; the negative Clay and the NaN Potassium
     * produce the dash cells and the note.
     */
    static final String[][] SCAN = {{"Nitrogen", "180.456", "Low"}, {"Organic Carbon", "0.6", "Medium"},
            {"Clay", "-3.2", "Sand"}, {"Phosphorus", "30.0", "High"}, {"Cation Exchange", "45.0", "Very High"},
            {"Potassium", "NaN", "Low"}};
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    private MainActivity main;
    /**
     * A menu held by the test, so items can be looked up and passed to onOptionsItemSelected.
     */
    private final Menu menu = new RoboMenu();

    @Before
    public void storeAScanAndStart() {
        // BP1 goes in before BP2 so the screens that use the last scan show BP2.
        store("BP1", new String[][]{{"Nitrogen", "300.0", "Medium"}});
        store("BP2", SCAN);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCreateOptionsMenu(menu);
    }

    private void store(String scanId, String[][] nutrients) {
        db.addScanMaster(new ScanMaster(scanId, "SN", "2.1", "2026-06-01", "77.25", "28.5", "2026-Dec-17:10:00:00", "", "00:11:22:33:AA:BB"));
        for (String[] n : nutrients) {
            db.addNutData(new NutrientsData(scanId, n[0], n[1], n[2]));
        }
    }

    private void open(int item) {
        // The handler only commits a transaction, which runs when the main looper is idled; after
        // the idle, the new screen's views exist.
        main.onOptionsItemSelected(menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView cell(int table, int row, int column) {
        // Row 0 of each table is a header, so nutrient rows start at 1; 7 children means 6
        // nutrients.
        return (TextView) ((TableRow) ((TableLayout) main.findViewById(table)).getChildAt(row)).getChildAt(column);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Selection listeners fire on the looper, so it is idled before the result is read.
     */
    private void pick(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportShowsTheLastScanWithUnitsColoursAndDashes() {
        open(R.id.nav_send);
        assertEquals("BP2", text(R.id.textScanid));
        assertEquals("2026-Dec-17:10:00:00", text(R.id.textScandDate));
        assertEquals(7, ((TableLayout) main.findViewById(R.id.tablelayout)).getChildCount());
        // 180.456 is shown to two decimals, 180.46, with the unit on a second line.
        assertEquals("180.46\n (kg/ha)", cell(R.id.tablelayout, 1, 1).getText().toString());
        // Low is orange, Medium green, High red and Very High black.
        assertEquals(Color.parseColor("#FF9000"), cell(R.id.tablelayout, 1, 2).getCurrentTextColor());
        // Organic Carbon is a percentage with no unit line: 0.6 becomes 0.60%.
        assertEquals("0.60%", cell(R.id.tablelayout, 2, 1).getText().toString());
        assertEquals(Color.GREEN, cell(R.id.tablelayout, 2, 2).getCurrentTextColor());
        // A negative value shows "-" in its row's value and range.
        assertEquals("-", cell(R.id.tablelayout, 3, 1).getText().toString());
        assertEquals("-", cell(R.id.tablelayout, 3, 2).getText().toString());
        assertEquals(Color.RED, cell(R.id.tablelayout, 4, 2).getCurrentTextColor());
        assertEquals("45.00\n (meq/100gm)", cell(R.id.tablelayout, 5, 1).getText().toString());
        assertEquals(Color.BLACK, cell(R.id.tablelayout, 5, 2).getCurrentTextColor());
        // The last row's NaN leaves the note showing.
        assertEquals("-", cell(R.id.tablelayout, 6, 1).getText().toString());
        assertTrue(text(R.id.textDesclamer).startsWith(" */- Possible Reasons Are"));

        // A dash in an earlier row keeps the note when the last row is whole.
        store("BP3", new String[][]{{"Clay", "-3.2", "Sand"}, {"Nitrogen", "300.0", "Medium"}});
        // Going Home and back builds a new report fragment, which rereads the last scan, now BP3.
        open(R.id.nav_home);
        open(R.id.nav_send);
        assertEquals("300.00\n (kg/ha)", cell(R.id.tablelayout, 2, 1).getText().toString());
        assertTrue(text(R.id.textDesclamer).startsWith(" */- Possible Reasons Are"));
    }

    @Test
    public void reportAndNutrientOpenWithNoScanOrNoSuchNutrient() {
        store("BP3", new String[][]{{"Nitrogen", "300.0", "Medium"}});
        open(R.id.nav_slideshow);
        // BP3 holds only Nitrogen, so the nutrient at position 2 has no row and its range stays
        // empty.
        pick(R.id.spinner1, 2);
        assertEquals("", text(R.id.textNuRan));
        // With every table emptied, both screens must still open, and the scan id text stays
        // empty.
        db.deleteAllData();
        open(R.id.nav_slideshow);
        open(R.id.nav_send);
        assertEquals("", text(R.id.textScanid));
    }

    @Test
    public void eachNutrientPickShowsItsRangeColoured() {
        open(R.id.nav_slideshow);
        // Position 0 is Nitrogen by default; the label keeps its double space.
        assertEquals("Amount of Nitrogen present  in the soil", text(R.id.textNuName));
        assertEquals("Low", text(R.id.textNuRan));
        // parseColor ignores case, so this is the same orange the report uses for Low.
        assertEquals(Color.parseColor("#ff9000"), ((TextView) main.findViewById(R.id.textNuRan)).getCurrentTextColor());
        pick(R.id.spinner1, 5);
        assertEquals("Amount of Cation Exchange present  in the soil", text(R.id.textNuName));
        // Cation Exchange, stored as Very High for BP2, shows green here although the report shows
        // it in black.
        assertEquals(Color.GREEN, ((TextView) main.findViewById(R.id.textNuRan)).getCurrentTextColor());
        pick(R.id.spinner1, 4);
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.textNuRan)).getCurrentTextColor());
    }

    @Test
    public void historyListsEachScanOnceAndAPickRebuildsItsTable() {
        // A second header for BP1 with no nutrients; the scan list still has one entry per scan
        // id.
        store("BP1", new String[0][]);
        open(R.id.nav_tools);
        assertEquals("Last Scan Data", text(R.id.text_tools));
        Spinner scans = main.findViewById(R.id.spinner1);
        assertEquals(2, scans.getAdapter().getCount());
        // The history opens on the first listed scan, BP1: a header row and one Nitrogen row, with
        // no note.
        assertEquals(2, ((TableLayout) main.findViewById(R.id.tablelayout)).getChildCount());
        assertEquals("300.00\n (kg/ha)", cell(R.id.tablelayout, 1, 1).getText().toString());
        assertEquals("", text(R.id.textDesclamer));
        pick(R.id.spinner1, 1);
        // Picking BP2 rebuilds the table with its six rows.
        assertEquals(7, ((TableLayout) main.findViewById(R.id.tablelayout)).getChildCount());
        assertEquals("0.60%", cell(R.id.tablelayout, 2, 1).getText().toString());
        assertEquals("-", cell(R.id.tablelayout, 3, 2).getText().toString());
        assertTrue(text(R.id.textDesclamer).startsWith(" */- Possible Reasons Are"));
    }

    @Test
    public void fertilizerAdviceIsAskedOnceStoredAndShownPerCrop() throws Exception {
        // Stopped in finally so it does not outlive a failing test.
        ScanService service = new ScanService();
        try {
            JSONObject upload = new JSONObject().put("ScanID", "BP2");
            for (int i = 0; i < SCAN.length; i++) {
                // Keys count from 1 in SCAN's order: Nutrients1 is Nitrogen with Value1 180.456.
                upload.put("Nutrients" + (i + 1), SCAN[i][0]).put("Value" + (i + 1), SCAN[i][1]);
            }
            service.scans.put("BP2", upload);
            open(R.id.nav_share);
            // Waits for both the stored rows and a crop table with more than its header row.
            SensorTest.idleUntil(() -> db.getFertilizerCount("BP2") > 0
                    && ((TableLayout) main.findViewById(R.id.tableCrop)).getChildCount() > 1);
        } finally {
            service.stop();
        }
        // Wheat needs 280 kg/ha of N, 25 of P and 150 of K: Urea at 46 % N, the superphosphate at
        // 7 % P and the potash at 50 % K make up what the scan lacks.
        assertEquals(9, db.getFertilizerCount("BP2"));
        assertEquals("Urea", cell(R.id.tableCrop, 1, 0).getText().toString());
        // Nitrogen lacks 280 - 180.456 = 99.544 kg/ha, and 99.544 / 0.46 rounds to 216.
        assertEquals("216\n (kg/ha)", cell(R.id.tableCrop, 1, 1).getText().toString());
        // Phosphorus is 30, above the need of 25, so nothing is added.
        assertEquals("0\n (kg/ha)", cell(R.id.tableCrop, 2, 1).getText().toString());
        // Potassium is NaN, so the whole 150 counts as lacking: 150 / 0.5 = 300.
        assertEquals("300\n (kg/ha)", cell(R.id.tableCrop, 3, 1).getText().toString());

        // A later open reads the stored rows; the service is gone.
        open(R.id.nav_home);
        open(R.id.nav_share);
        Spinner crops = main.findViewById(R.id.spinnerCrop);
        assertEquals(3, crops.getAdapter().getCount());
        assertEquals("Wheat", crops.getAdapter().getItem(0));
        pick(R.id.spinnerCrop, 2);
        assertEquals("Maize", crops.getSelectedItem());
        assertEquals("303\n (kg/ha)", cell(R.id.tableCrop, 1, 1).getText().toString());
        // Still 9 rows, so the second open stored nothing new.
        assertEquals(9, db.getFertilizerCount("BP2"));
    }

    @Test
    public void adviceThatArrivesAfterTheUserLeftIsStored() throws Exception {
        ScanService service = new ScanService();
        try {
            // The upload holds only the scan id, yet nine rows still arrive.
            service.scans.put("BP2", new JSONObject().put("ScanID", "BP2"));
            open(R.id.nav_share);
            // Leaving at once: the advice is still stored although its screen is gone.
            open(R.id.nav_home);
            SensorTest.idleUntil(() -> db.getFertilizerCount("BP2") > 0);
        } finally {
            service.stop();
        }
        assertEquals(9, db.getFertilizerCount("BP2"));
    }
}
