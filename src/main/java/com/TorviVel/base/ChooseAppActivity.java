/*
 * Lets the user pick another installed app from a searchable grid and remembers the pick. The
 * activity shows AppListFragment, which asks the package manager for launcher activities, drops
 * this app's own package, builds one AppEntry per remaining activity with its icon and label, and
 * sorts them by label ignoring case. AppAdapter binds those entries to grid cells, and each change
 * in the filter field is passed to the adapter's filter. Tapping an entry stores its package name
 * through PreferenceHelper.setChosenApp and closes the activity without setting a result intent.
 */
package com.TorviVel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorviVel.R;
import com.TorviVel.adapter.FilterArrayAdapter;
import com.TorviVel.utils.PreferenceHelper;
import com.TorviVel.views.MyEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseAppActivity extends BaseActivity {

    private void showChooserFragment() {
        showFragment(new AppListFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_app);
        showChooserFragment();
    }

    /**
     * Grid adapter for AppEntry items; the filtering base class is given each entry's text through
     * getItemLabel.
     */
    static class AppAdapter extends FilterArrayAdapter<AppEntry> {
        protected LayoutInflater inflater;
        protected Context context;

        public AppAdapter(Activity activity) {
            super(activity, R.layout.row_app);
            context = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        protected String getItemLabel(AppEntry item) {
            return item.getLabel();
        }

        /**
         * Cells are recycled: a new one is inflated only when the grid has none to reuse, and its
         * title and icon views are kept in the view's tag so later binds skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_app, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.icon = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind overwrites both the icon and the label, so a recycled cell never keeps
            // the previous entry's data.
            final AppEntry appEntry = getItem(position);
            holder.icon.setImageDrawable(appEntry.getIcon());
            holder.title.setText("");
            holder.title.setText(appEntry.getLabel());
            return convertView;
        }

        protected class ViewHolder {
            TextView title;
            ImageView icon;
        }
    }

    /**
     * Holds one launcher entry. packageName has no getter; the grid's click listener reads the
     * field directly, which the enclosing class is allowed to do.
     */
    static class AppEntry {
        private String label;
        private String packageName;
        private Drawable icon;

        public String getLabel() {
            return label;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
    public static class AppListFragment extends SimpleFragment {
        private GridView grid;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With no parent given, the root view's layout_ attributes from the XML are not
            // applied.
            View view = inflater.inflate(R.layout.fragment_choose_app, null);
            grid = view.findViewById(R.id.grid);
            // MAIN plus LAUNCHER matches the activities listed in the home screen's app drawer; an
            // app with several such activities yields one entry per activity, each with the same
            // package name.
            final Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pm = getActivity().getPackageManager();
            final List<ResolveInfo> appsList = getActivity().getPackageManager().queryIntentActivities(launchIntent, 0);
            List<AppEntry> appEntities = new ArrayList<>();
            String currentPackage = getActivity().getApplicationContext().getPackageName();
            // Lists every launchable app except this one
            for (ResolveInfo ri : appsList) {
                String packageName = ri.activityInfo.packageName;
                if (!currentPackage.equals(packageName)) {
                    AppEntry appEntry = new AppEntry();
                    appEntry.setIcon(ri.loadIcon(pm));
                    appEntry.setLabel(ri.loadLabel(pm).toString());
                    appEntry.setPackageName(packageName);
                    appEntities.add(appEntry);
                }
            }
            final AppAdapter adapter = new AppAdapter(getActivity());


            // Sorted before the list reaches the adapter. compareToIgnoreCase puts "alarm" before
            // "Zoom", whereas plain compareTo would put "Zoom" first because 'Z' (90) is below 'a'
            // (97).
            Collections.sort(appEntities, new Comparator<ChooseAppActivity.AppEntry>() {
                public int compare(ChooseAppActivity.AppEntry left, ChooseAppActivity.AppEntry right) {
                    return left.getLabel().compareToIgnoreCase(right.getLabel());
                }
            });
            adapter.setItems(appEntities);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Activity activity = getActivity();
                    // The entry comes from the adapter at the clicked position, not from
                    // appEntities, so the position is resolved against the list the grid is
                    // showing.
                    PreferenceHelper.setChosenApp(activity, ((AppEntry) parent.getItemAtPosition(position)).packageName);

                    // The choice is only persisted in preferences; the activity closes right
                    // after.
                    activity.finish();
                }
            });
            final MyEditText filterText = view.findViewById(R.id.filter);
            filterText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                              final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before,
                                          final int count) {

                    // Filters on each text change, deletions included; the other two TextWatcher
                    // callbacks are left empty.
                    adapter.getFilter().filter(s.toString());
                }
            });
            return view;
        }
    }
}
