/*
 * Inflates a page layout and wires its list and menu button. Once the activity exists it calls
 * onLoadContent so subclasses can fill the list. showMedia binds a media store query to the list,
 * handleBackPressed lets a page consume back, and showContent nests a child fragment.
 */
package com.TorviVel.base;

import android.app.Fragment;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.TorviVel.R;
import com.TorviVel.utils.PreferenceHelper;

/**
 * A page of the main screen. Its menuButton opens the menu of the six pages.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Subclasses that use another layout must set this before onCreateView runs.
     */
    protected int layoutResId = R.layout.fragment_list;
    protected ImageButton menuButton;
    protected Spinner typeSpinner;
    protected ArrayAdapter<String> typeAdapter;
    /**
     * The list of the shared page layout; null in layouts without one.
     */
    protected GridView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        list = view.findViewById(R.id.list);
        menuButton = view.findViewById(R.id.menuButton);
        // Layouts without a menu button get no listener, so onClick is never reached for them.
        if (menuButton != null) {
            menuButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so list is bound and getActivity is non-null when pages load.
        onLoadContent();
    }

    /**
     * Called once the view exists; pages load their lists here.
     */
    protected void onLoadContent() {
    }

    /**
     * Lists the items of a media store table, each row's column in the row layout's view, and
     * opens a tapped item with ACTION_VIEW.
     */
    protected void showMedia(final Uri uri, final String type, int rowLayout, String column, int viewId) {
        // Sorts by the shown column. The null projection returns every column, including the _id
        // that SimpleCursorAdapter needs and that onItemClick receives as id.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, column);
        list.setAdapter(new SimpleCursorAdapter(getActivity(), rowLayout, cursor, new String[]{column},
                new int[]{viewId}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends that _id to the table URI, so a row with _id 42 opens the table URI
                // followed by /42, with the given MIME type.
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(uri, id), type));
            }
        });
    }

    /**
     * Returns true when the page took the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    protected void showContent(Fragment fragment) {
        // Uses the child manager, so the nested fragment lives inside this page, and the page
        // layout must contain R.id.content.
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * The menu button's menu: picking a page stores its index under SELECTED_PAGE and a new
     * MainActivity shows it.
     */
    @Override
    public void onClick(View v) {
        // Other views that share this listener are ignored.
        if (v != menuButton) {
            return;
        }
        PopupMenu menu = new PopupMenu(getActivity(), v);
        String[] pages = getResources().getStringArray(R.array.pages);
        for (int i = 0; i < pages.length; i++) {
            // Each item's id and order are its index in R.array.pages, which is the value saved
            // below.
            menu.getMenu().add(0, i, i, pages[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PreferenceHelper.putInt(getActivity(), "SELECTED_PAGE", item.getItemId());
                // With CLEAR_TOP, activities above an existing MainActivity are finished. Without
                // single-top that instance is recreated as well, so it reads the saved index
                // again.
                startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            }
        });
        menu.show();
    }
}
