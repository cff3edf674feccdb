/*
 * Checks the shared data layer: seeding the database from the bundled materials.json, stopping
 * JSON parsing at a bad entry, sorted and per-category queries, favourites and their maxima, and
 * replacing materials with server data. The helper comes from the DbHelper singleton, which
 * AppTest closes and clears around each test. For the parsing check, assetsWith packs a changed
 * materials.json into a zip laid out like an APK and hands it to the parser through a context
 * whose only override is getAssets.
 */
package com.elratro.idemat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.database.ParserJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The data layer both apps share. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTest {

    /**
     * Gives each test a fresh directory for the asset zip; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The singleton helper; AppTest drops it around each test, so every test gets a new one.
     */
    private DbHelper db() {
        return DbHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps the query order so list comparisons also check sorting.
     */
    private static List<String> names(List<MaterialModel> materials) {
        List<String> names = new ArrayList<>();
        for (MaterialModel material : materials) {
            names.add(material.nameShort);
        }
        return names;
    }

    @Test
    public void firstOpenSeedsMaterialsAndImagesFromTheAsset() {
        // The first access opens the database, which fills it from the asset.
        MaterialModel steel = db().getMaterial("M.1");

        assertEquals("Steel", steel.nameShort);
        assertEquals("Common metals", steel.category);
        // Image names come back as a list, in the order the data gives them.
        assertEquals(List.of("steel.jpg", "steel-2.jpg"), steel.images);
        // A delta of 0 requires the stored value to match exactly.
        assertEquals(1.25, steel.costsEOL1, 0);
        assertTrue(db().getMaterial("M.4").logValue);
        assertFalse(db().getMaterial("M.3").carbonEOL2known);
    }

    /** A context whose assets hold only the given materials.json. */
    private Context assetsWith(String json) throws Exception {
        // Entries sit under assets/ as in an APK, so AssetManager can open the file as
        // materials.json.
        File apk = folder.newFile("assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/materials.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        // addAssetPath is not public API, so it is reached by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only the assets change; every other call goes to the real application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void aBadEntryEndsParsingAndKeepsTheEntriesBeforeIt() throws Exception {
        String asset = new String(RuntimeEnvironment.getApplication().getAssets().open("materials.json").readAllBytes(),
                StandardCharsets.UTF_8);
        // the third entry loses its required nameShort
        int third = asset.indexOf("\"nameShort\"", asset.indexOf("\"M.3\""));
        String broken = asset.substring(0, third) + "\"nameShorter\"" + asset.substring(third + "\"nameShort\"".length());

        List<MaterialModel> parsed = new ParserJson().parse(assetsWith(broken));

        // Parsing stops at the bad entry but keeps the two entries read before it.
        assertEquals(List.of("Steel", "Aluminium"), names(parsed));
        // The intact asset yields all 11 entries, so the two above are a cut and not the full set.
        assertEquals(11, new ParserJson().parse(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void queriesSortByTheGivenColumnAndGiveMaximaPerCategory() {
        // The sort key is a column name: nameShort sorts alphabetically, costsEOL2 by that value.
        assertEquals(List.of("Aluminium", "Copper", "Steel"), names(db().getMaterialsByCategory("Common metals", "nameShort")));
        assertEquals(List.of("Steel", "Aluminium", "Copper"), names(db().getMaterialsByCategory("Common metals", "costsEOL2")));
        ContentValues max = db().getMax("Common metals");
        // getMax gives each column's largest value within the category, for example 3.5 for
        // costsProduction among the common metals.
        assertEquals(3.5, max.getAsDouble("costsProduction"), 0);
        assertEquals(8.25, max.getAsDouble("carbonEOL1"), 0);
    }

    @Test
    public void favouritesAreAddedRemovedResetAndMaximisedOverThemselves() {
        db().addFavorite("M.1");
        db().addFavorite("P.1");
        db().addFavorite("M.3");
        // M.3 is added and then removed, so only M.1 (Steel) and P.1 (Turning) stay.
        db().removeFavorite("M.3");

        assertTrue(db().isFavorite("M.1"));
        assertFalse(db().isFavorite("M.3"));
        assertEquals(List.of("Steel", "Turning"), names(db().getFavoriteMaterials("nameShort")));
        ContentValues max = db().getFavoriteMax();
        // The favourite maxima come only from the remaining favourites, not from the whole table.
        assertEquals(1.2, max.getAsDouble("costsProduction"), 0);
        assertEquals(2.15, max.getAsDouble("carbonEOL1"), 0);

        db().resetFavorite();
        assertEquals(0, db().getFavoriteMaterials("nameShort").size());
    }

    @Test
    public void anUpdateReplacesTheMaterialsAndKeepsTheFavourites() {
        db().addFavorite("M.1");
        MaterialModel steel = db().getMaterial("M.1");
        steel.nameShort = "Steel, new data";
        steel.images = new ArrayList<>(List.of("steel.jpg"));
        ArrayList<MaterialModel> update = new ArrayList<>(List.of(steel));

        // An update with one material replaces the whole table, which is why Plastics comes back
        // empty below.
        db().updateDBFromServer(update);

        assertEquals(List.of("Steel, new data"), names(db().getMaterialsByCategory("Common metals", "nameShort")));
        assertEquals(List.of("steel.jpg"), db().getMaterial("M.1").images);
        assertEquals(0, db().getMaterialsByCategory("Plastics", "nameShort").size());
        // Favourites are kept by material ID, so M.1 remains a favourite and shows its new name.
        assertTrue(db().isFavorite("M.1"));
        assertEquals(List.of("Steel, new data"), names(db().getFavoriteMaterials("nameShort")));
    }
}
