/*
 * Robolectric tests that drive MainActivity as a user would, through the drawer, the Home image
 * and the rows' apply buttons. They check labels, drawables, toasts, preferences and the files
 * written under the emulated storage path. Each test clicks real views, then idles the main looper
 * so that fragment commits and delayed work run before the assertions. removeWhatWasMade deletes
 * whatever the app or a test made, so no test sees another's files.
 */
package com.drarovio.scriptmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.drarovio.scriptmobile.ui.background.ScriptBackground;
import com.drarovio.scriptmobile.ui.gallery.GalleryFragment;
import com.drarovio.scriptmobile.ui.home.HomeFragment;
import com.drarovio.scriptmobile.ui.send.SendFragment;
import com.drarovio.scriptmobile.ui.share.ShareFragment;
import com.drarovio.scriptmobile.ui.slideshow.SlideshowFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Each job from MainActivity, as a user runs it, on the storage paths that the app writes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String ANDROID = "/storage/emulated/0/Android/";
    /**
     * Another app's asset tree: Home writes under SCENES, while Analog, Loading wallpaper and
     * Background write under UI.
     */
    private static final String GAME = ANDROID + "data/com.mobile.legends/files/dragon2017/assets/";
    private static final String SCENES = GAME + "scenes/android/";
    private static final String UI = GAME + "UI/android/";

    /**
     * JUnit builds a new test object per test, and setup() runs the activity to resumed, so Home
     * is shown and storage has been requested before any test body runs.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void removeWhatWasMade() {
        // Lower-case data holds the other app's tree and the backups, and capital Data holds the
        // screens' save folders; on a case-sensitive file system these are separate folders.
        for (String made : new String[]{"data/com.mobile.legends", "data/com.drarovio.scriptmobile", "Data/com.drarovio.scriptmobile"}) {
            delete(new File(ANDROID + made));
        }
        // The parents go too where the test made them, that is where they are empty now.
        new File(ANDROID + "data").delete();
        // File.delete removes only empty folders, so walking up from Data clears just the levels
        // left empty and leaves any folder that still holds files.
        for (File parent = new File(ANDROID + "Data"); parent != null; parent = parent.getParentFile()) {
            parent.delete();
        }
    }

    @Test
    public void startsOnHomeAsksForStorageAndTheDrawerOpensEachScreen() {
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        open("Analog");
        assertTrue(shown() instanceof GalleryFragment);
        open("Loading wallpaper");
        assertTrue(shown() instanceof SlideshowFragment);
        open("Background");
        assertTrue(shown() instanceof ScriptBackground);
        open("Share");
        assertEquals("This is share fragment", text(R.id.text_share));
        open("Send");
        assertEquals("This is send fragment", text(R.id.text_send));
        open("Home");
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void onlyThePermissionAnswer1000MakesTheShownScreensSaveFolderAgain() {
        open("Background");
        File saveFolder = new File(ANDROID + "Data/com.drarovio.scriptmobile/bg/");
        // Opening Background made this folder. Since delete succeeds only on an empty folder, the
        // assertion also proves nothing was saved there.
        assertTrue(saveFolder.delete());

        activity.onRequestPermissionsResult(999, new String[0], new int[0]);
        assertFalse(saveFolder.exists());
        activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertTrue(saveFolder.exists());
    }

    @Test
    public void homeTapActivatesThenDeactivates() throws IOException {
        // Drone_1 stands for a file the app replaces, and own.unity3d for one that isn't the
        // app's, which must survive both taps.
        write(SCENES + "Drone_1.unity3d", "original");
        write(SCENES + "own.unity3d", "own");
        ImageView image = activity.findViewById(R.id.imageview1);
        // There is no kept preference, so the label starts as DEACTIVATED.
        assertEquals("DEACTIVATED", text(R.id.textview1));

        image.performClick();
        // The label changes at once; the file work runs as a delayed main-thread task that one
        // second of looper time covers.
        assertEquals("Please wait....", text(R.id.textview1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("ACTIVATED", text(R.id.textview1));
        assertEquals(R.drawable.gggh_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The placeholder entries in the test asset Drone.zip hold text that names the entry and
        // its zip, so the content proves which archive wrote the file.
        assertEquals("placeholder Drone_1.unity3d from Drone.zip\n", read(SCENES + "Drone_1.unity3d"));
        assertTrue(new File(SCENES + "Drone_2.unity3d").exists());
        // The replaced original is first backed up to .orig under the app's data folder, and the
        // second tap copies it back.
        assertEquals("original", read(ANDROID + "data/com.drarovio.scriptmobile/.orig/Drone_1.unity3d"));
        assertEquals("ACTIVATED", activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("nameKey", ""));

        image.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("DEACTIVATED", text(R.id.textview1));
        assertEquals(R.drawable.gggh_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("original", read(SCENES + "Drone_1.unity3d"));
        // Only files from the archive are restored; own.unity3d is left untouched.
        assertEquals("own", read(SCENES + "own.unity3d"));
    }

    @Test
    public void homeSaysWhenAStepFailsAndKeepsItsState() {
        new File(SCENES + "folder").mkdirs(); // the backup copies files only, so this one fails
        ImageView image = activity.findViewById(R.id.imageview1);
        image.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The failure shows on the label, and the image stays at gggh_1, the deactivated drawable.
        assertEquals("Unable to proceed", text(R.id.textview1));
        assertEquals(R.drawable.gggh_1, shadowOf(image.getDrawable()).getCreatedFromResId());

        new File(SCENES + "folder").delete();
        image.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("ACTIVATED", text(R.id.textview1));

        delete(new File(ANDROID + "data/com.drarovio.scriptmobile/.orig/")); // the backups are gone
        image.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Unable to proceed", text(R.id.textview1));
        // The failed restore keeps gggh_2, so a failed step in either direction keeps the earlier
        // state.
        assertEquals(R.drawable.gggh_2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeShowsAKeptActivationAtOnce() {
        // commit writes synchronously, so the value is stored before the new activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE)
                .edit().putString("nameKey", "ACTIVATED").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ACTIVATED", text(R.id.textview1));
    }

    @Test
    public void analogAppliesTheSecondRowsArchive() throws IOException {
        // UI must exist beforehand, since FileUtil copies only into an existing folder.
        new File(UI).mkdirs();
        // Position 1 is the second entry of the screen's ListItem arrays.
        View row = row("Analog", 1);
        assertEquals("Analog 2", ((TextView) row.findViewById(R.id.textview)).getText().toString());
        row.findViewById(R.id.btnapply).performClick();
        assertApplied("analog_2.zip", "Atlas_BattleGround.unity3d");
    }

    @Test
    public void loadingWallpaperAppliesTheSecondRowsArchive() throws IOException {
        new File(UI).mkdirs();
        // Loading wallpaper and Background both write UI_FirstLoading.unity3d, so either one
        // replaces the other's file.
        row("Loading wallpaper", 1).findViewById(R.id.btnapply).performClick();
        assertApplied("loading_2.zip", "UI_FirstLoading.unity3d");
    }

    @Test
    public void backgroundAppliesTheSecondRowsArchive() throws IOException {
        new File(UI).mkdirs();
        row("Background", 1).findViewById(R.id.btnapply).performClick();
        assertApplied("background_2.zip", "UI_FirstLoading.unity3d");
    }

    @Test
    public void applyWithoutTheGameFolderIsUnableToProceed() {
        // There is no UI folder, so the move fails and only the failure toast appears.
        row("Analog", 0).findViewById(R.id.btnapply).performClick();
        assertTrue(ShadowToast.showedToast("Unable to proceed"));
        assertFalse(ShadowToast.showedToast("Successful"));
    }

    @Test
    public void applyThatFailsOverAnEarlierFileIsUnableToProceed() throws IOException {
        write(UI + "Atlas_BattleGround.unity3d", "earlier");
        write(UI + "UI_FirstLoading.unity3d", "earlier");
        // Each pair is a drawer label and that screen's save folder under Data. Removing the
        // folder after the screen has opened makes its apply fail.
        for (String[] screen : new String[][]{{"Analog", "analog"}, {"Loading wallpaper", "wall"}, {"Background", "bg"}}) {
            View row = row(screen[0], 0);
            delete(new File(ANDROID + "Data/com.drarovio.scriptmobile/" + screen[1])); // its save folder
            row.findViewById(R.id.btnapply).performClick();
        }
        assertTrue(ShadowToast.showedToast("Unable to proceed"));
        assertFalse(ShadowToast.showedToast("Successful"));
        assertEquals("earlier", read(UI + "UI_FirstLoading.unity3d"));
    }

    private void assertApplied(String zip, String moved) throws IOException {
        assertEquals("placeholder " + moved + " from " + zip + "\n", read(UI + moved));
        assertTrue(ShadowToast.showedToast("Successful"));
        assertEquals("save " + zip, ShadowToast.getTextOfLatestToast());
    }

    private void open(String item) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // Matching is by case-insensitive substring and the first match wins, so the labels must
        // not contain one another.
        activity.findViewById(R.id.nav_view).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String screen, int position) {
        open(screen);
        // getChildAt counts only the rows now laid out on screen, so position must point at a
        // visible row.
        return ((ListView) activity.findViewById(R.id.simpleListView)).getChildAt(position);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void write(String path, String content) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
