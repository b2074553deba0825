/*
 * Exercises DatabaseHandler directly against SQLite, one table family per test. The tests cover
 * users and their active flag, calibration rows keyed by LED, scan headers with readings and
 * nutrients keyed by scan id, fertilizer rows per crop, and a full wipe. Each test relies on
 * starting from empty tables, as its first counts show.
 */
package com.example.soilanalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** DatabaseHandler's public calls on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void usersAreAddedMarkedAndRead() {
        db.adduser("a@x.org", "pw", "A", "a@x.org", "", "", "");
        // adduser leaves the new user active, so the active count goes from 0 to 1.
        assertEquals(1, db.getActiveUserCount());
        assertEquals(1, db.getUserCount("a@x.org"));
        assertEquals(0, db.getUserCount("b@x.org"));
        // updateUserData clears that user's active flag, and updateUserActive below sets it again.
        db.updateUserData("a@x.org");
        assertEquals(0, db.getActiveUserCount());
        db.updateUserActive("a@x.org");
        assertEquals("a@x.org", db.getActiveUserData().getEmail());
        assertEquals("a@x.org", db.getUserData("a@x.org", "pw").getEmail());
        // A wrong password and an unknown user both give null rather than an exception;
        // LoginActivity reads null as a wrong password.
        assertNull(db.getUserData("a@x.org", "other"));
        assertNull(db.getUserData("b@x.org", "pw"));
        // No row may hold the password text as given, yet getUserData above still matches it.
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM user WHERE Password=?", new String[]{"pw"}).getCount());
        db.deleteUserData();
        assertEquals(0, db.getUserCount("a@x.org"));
    }

    @Test
    public void calibrationRowsAreSeededUpdatedByLedAndRead() {
        db.addSoilData(new SoilData("1", "0"));
        db.addSoilData(new SoilData("2", "0"));
        // Argument order is value first, then LED: this writes 812.5 to LED 2 and leaves LED 1 at
        // 0.
        db.update("812.5", "2");
        assertEquals("812.5", db.getSoilData("2").getLedWave());
        assertEquals("0", db.getSoilData("1").getLedWave());
        List<SoilData> all = db.getAllSoilDatas();
        assertEquals(2, all.size());
        // Rows come back in the order they were added, each with its id filled in, which
        // updateSoilData needs to find the row; it then reports 1 row changed.
        assertEquals("2", all.get(1).getLed());
        SoilData first = all.get(0);
        first.setLedWave("7");
        assertEquals(1, db.updateSoilData(first));
        assertEquals("7", db.getSoilData("1").getLedWave());
        db.deleteSoilData(first);
        assertEquals(1, db.getSoilDatasCount());
    }

    @Test
    public void scansKeepMasterRowsReadingsAndNutrientsBySid() {
        db.addScanMaster(new ScanMaster("S1", "SN", "1.0", "2026-01-01", "77.1", "28.6", "d1", "", "00:11:22:33:44:55"));
        db.addScanMaster(new ScanMaster("S2", "SN", "1.0", "2026-01-01", "", "", "d2", "", "00:11:22:33:44:55"));
        // A duplicate header for S2: getLastSID still gives S2, and getDistinctScan counts each
        // scan id once, so 3 rows give 2.
        db.addScanMaster(new ScanMaster("S2", "SN", "1.0", "2026-01-01", "", "", "d2", "", "00:11:22:33:44:55"));
        assertEquals("S2", db.getLastSID());
        assertEquals(2, db.getDistinctScan().size());
        ScanMaster s1 = db.getScanMasterFilter("S1");
        assertEquals("77.1", s1.getLongitude());
        assertEquals("00:11:22:33:44:55", s1.getBlutoothID());

        db.addScanData(new ScanData("S1", "0", "100", "1000"));
        db.addScanData(new ScanData("S2", "0", "200", "1000"));
        // Only readings with S1's id come back, out of the 2 stored.
        List<ScanData> readings = db.getScanDataFilter("S1");
        assertEquals(1, readings.size());
        assertEquals("100", readings.get(0).getLedWave());
        assertEquals("1000", readings.get(0).getCalLedWave());
        assertEquals(2, db.getAllScanDatas().size());
        assertEquals(2, db.getScanDatasCount());

        db.addNutData(new NutrientsData("S1", "Nitrogen", "300.0", "Medium"));
        db.addNutData(new NutrientsData("S1", "Clay", "12.0", "Loam"));
        db.addNutData(new NutrientsData("S2", "Nitrogen", "600.0", "High"));
        // Counts match scan id and nutrient name together, so S2 has no Clay even though S1 does.
        assertEquals(1, db.getNutFilterCount("S1", "Nitrogen"));
        assertEquals(0, db.getNutFilterCount("S2", "Clay"));
        assertEquals(2, db.getNutDataFilter("S1").size());
        assertEquals("High", db.getNutraintSingle("S2", "Nitrogen").get(0).getRange());
        assertEquals(3, db.getAllNutDatas().size());
        assertEquals(3, db.getNutDatasCount());
    }

    @Test
    public void recommendationsGiveCropsOfAScanAndRowsOfACrop() {
        db.addFertilizerData(new FertilizerData("S1", "Wheat", "Urea", "120"));
        db.addFertilizerData(new FertilizerData("S1", "Wheat", "DAP", "50"));
        db.addFertilizerData(new FertilizerData("S1", "Rice", "Urea", "90"));
        db.addFertilizerData(new FertilizerData("S2", "Maize", "Urea", "10"));
        // All three S1 rows count; the Maize row of S2 does not.
        assertEquals(3, db.getFertilizerCount("S1"));
        List<FertilizerData> crops = db.getCropList("S1");
        // One entry per crop in first-added order, Wheat then Rice, though Wheat has two rows.
        assertEquals(2, crops.size());
        assertEquals("Wheat", crops.get(0).getCropName());
        List<FertilizerData> wheat = db.getCropRecommendation("S1", "Wheat");
        assertEquals(2, wheat.size());
        // Rows of one crop keep their insertion order, so DAP is second with quantity 50.
        assertEquals("DAP", wheat.get(1).getFertilizer());
        assertEquals("50", wheat.get(1).getQuantity());
    }

    @Test
    public void deleteAllDataEmptiesEveryTable() {
        db.adduser("a@x.org", "pw", "A", "a@x.org", "", "", "");
        db.addSoilData(new SoilData("1", "0"));
        db.addScanMaster(new ScanMaster("S1", "", "", "", "", "", "", "", ""));
        db.addScanData(new ScanData("S1", "0", "1", "1"));
        db.addNutData(new NutrientsData("S1", "Clay", "1", "Sand"));
        db.addFertilizerData(new FertilizerData("S1", "Wheat", "Urea", "1"));
        db.deleteAllData();
        assertEquals(0, db.getUserCount("a@x.org"));
        assertEquals(0, db.getSoilDatasCount());
        // On an empty scan table the last scan id is the empty string, not null.
        assertEquals("", db.getLastSID());
        assertEquals(0, db.getScanDatasCount());
        assertEquals(0, db.getNutDatasCount());
        assertTrue(db.getCropList("S1").isEmpty());
    }
}
