/*
 * Builds the start screen: an optional status line taken from its arguments, and a list of the
 * phone's paired Bluetooth devices. Picking an entry replaces this screen with GalleryFragment.
 */
package com.example.soilanalizer.ui.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.soilanalizer.R;
import com.example.soilanalizer.ui.gallery.GalleryFragment;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices as name followed by MAC. A pick opens GalleryFragment with
 * that text as "Device_name"; GalleryFragment reads the MAC from its last 17 characters.
 */
public class HomeFragment extends Fragment {

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Set only when a caller passes arguments; after a failed connect the text reads
            // "Connection Failed".
            textView.setText(bundle.getString("Connection_Status"));
        }
        // Final so the click listener can read it; the adapter is built from this list, so a
        // clicked position indexes the same entry.
        final ArrayList<String> devices = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // Name and address are joined with no separator, so the address is the entry's tail.
            devices.add(device.getName() + device.getAddress());
        }
        ListView list = root.findViewById(R.id.device_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, devices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                args.putString("Device_name", devices.get(position));
                Fragment fragment = new GalleryFragment();
                fragment.setArguments(args);
                // Swaps into the same container MainActivity uses; with no back stack, Back does
                // not return here.
                getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
            }
        });
        return root;
    }
}
