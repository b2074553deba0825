/*
 * Asks for fine location at start if it is not yet granted, then puts HomeFragment into
 * nav_host_fragment on a fresh start. Each options-menu pick builds a new fragment and swaps it
 * into that same container through show. The result is one screen at a time, with none kept on a
 * back stack.
 */
package com.example.soilanalizer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.soilanalizer.ui.home.HomeFragment;
import com.example.soilanalizer.ui.send.SendFragment;
import com.example.soilanalizer.ui.share.ShareFragment;
import com.example.soilanalizer.ui.slideshow.SlideshowFragment;
import com.example.soilanalizer.ui.tools.ToolsFragment;

/**
 * Holds the screens in nav_host_fragment, HomeFragment first; the options menu changes them.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // GalleryFragment sets up the sensor only with the location permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; onCreate goes on without waiting for the user's answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // On recreation the fragment manager restores the shown screen itself, and a second show
        // here would replace it with Home.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // GalleryFragment has no item here; HomeFragment opens it when a device is picked.
        switch (item.getItemId()) {
            case R.id.nav_home:
                show(new HomeFragment());
                return true;
            case R.id.nav_slideshow:
                show(new SlideshowFragment());
                return true;
            case R.id.nav_tools:
                show(new ToolsFragment());
                return true;
            case R.id.nav_share:
                show(new ShareFragment());
                return true;
            case R.id.nav_send:
                show(new SendFragment());
                return true;
        }
        // Ids not listed fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // commit is applied later on the main thread, so the new view exists only after the looper
        // runs; with no addToBackStack, Back leaves the activity instead of returning to the
        // previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
