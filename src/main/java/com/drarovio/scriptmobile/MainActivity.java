/*
 * Hosts every screen. onCreate wires the toolbar, drawer toggle and navigation menu, and
 * onNavigationItemSelected puts a new fragment into the nav_host_fragment container for each
 * choice, sets the title and closes the drawer. The storage permissions are requested on each
 * creation with code 1000, and onRequestPermissionsResult hands the answer to every fragment the
 * manager holds.
 */
package com.drarovio.scriptmobile;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.drarovio.scriptmobile.ui.background.ScriptBackground;
import com.drarovio.scriptmobile.ui.gallery.GalleryFragment;
import com.drarovio.scriptmobile.ui.home.HomeFragment;
import com.drarovio.scriptmobile.ui.send.SendFragment;
import com.drarovio.scriptmobile.ui.share.ShareFragment;
import com.drarovio.scriptmobile.ui.slideshow.SlideshowFragment;
import com.google.android.material.navigation.NavigationView;

/** Opens on Home; the drawer opens each screen in one container below the toolbar. */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept so that the menu callback can close the drawer after a choice.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's button into the drawer control. As a drawer listener it
        // follows opening and closing, and syncState sets its icon for the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Runs only on first creation: after a restore, the manager brings back the shown
        // fragment, which this call would replace with Home.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
        }
        // This is not guarded by savedInstanceState, so it runs again after each recreation.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        // Any id not listed here, nav_home included, falls through to Home.
        if (id == R.id.nav_gallery) {
            fragment = new GalleryFragment();
        } else if (id == R.id.nav_slideshow) {
            fragment = new SlideshowFragment();
        } else if (id == R.id.nav_background) {
            fragment = new ScriptBackground();
        } else if (id == R.id.nav_share) {
            fragment = new ShareFragment();
        } else if (id == R.id.nav_send) {
            fragment = new SendFragment();
        } else {
            fragment = new HomeFragment();
        }
        // commit is asynchronous, so the new screen is attached on a later main-loop pass. Each
        // visit builds a fresh fragment, so a screen keeps no state between visits.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
        setTitle(item.getTitle());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request is the activity's own, so the fragments shown hear of it only from here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Each fragment gets every answer, so it must check requestCode itself; the test
            // expects only 1000 to take effect.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
