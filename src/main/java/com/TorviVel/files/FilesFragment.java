/*
 * Browses external storage by keeping the current folder and relisting it in onLoadContent after
 * each move. The listed File array is shared with the click listener, so list positions map to
 * files.
 */
package com.TorviVel.files;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.TorviVel.base.BaseFragment;

import java.io.File;
import java.util.Arrays;

/**
 * The folders and files of external storage. A tap on a folder opens it and back goes up one.
 */
public class FilesFragment extends BaseFragment {

    private final File root = Environment.getExternalStorageDirectory();
    private File folder = root;
    private File[] files;

    @Override
    protected void onLoadContent() {
        // listFiles returns null for an unreadable folder, which is shown here as an empty list.
        files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File compares path names, so entries appear in name order, case-sensitive on Android.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // A trailing slash marks folders, for example "Music/".
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on plain files do nothing.
                if (files[position].isDirectory()) {
                    folder = files[position];
                    onLoadContent();
                }
            }
        });
    }

    /**
     * Goes up one folder; at the top of external storage declines.
     */
    @Override
    public boolean handleBackPressed() {
        if (folder.equals(root)) {
            return false;
        }
        // Going up reloads the parent folder; the equals check above stops the walk at root.
        folder = folder.getParentFile();
        onLoadContent();
        return true;
    }
}
