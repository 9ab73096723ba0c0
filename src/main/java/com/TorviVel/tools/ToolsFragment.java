/*
 * Lets the user pick another installed app and open it from this page. The chooser activity stores
 * a package name through PreferenceHelper. onResume reads that name back each time the page
 * returns to the front and shows the app's label, and a tap on the label launches the stored
 * package.
 */
package com.TorviVel.tools;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TorviVel.R;
import com.TorviVel.base.BaseFragment;
import com.TorviVel.base.ChooseAppActivity;
import com.TorviVel.utils.PreferenceHelper;

/**
 * The "Choose app" button and, once an app is chosen, its label, which launches it.
 */
public class ToolsFragment extends BaseFragment {

    private TextView chosenApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutResId = R.layout.fragment_tools;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.chooseApp).setOnClickListener(this);
        chosenApp = view.findViewById(R.id.chosenApp);
        chosenApp.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String packageName = PreferenceHelper.getChosenApp(getActivity());
        PackageManager pm = getActivity().getPackageManager();
        try {
            // A null name and a package that is no longer installed both leave the label empty.
            // The empty label is the state that onClick checks before it launches anything.
            chosenApp.setText(packageName == null ? "" : pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            chosenApp.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chooseApp) {
            startActivity(new Intent(getActivity(), ChooseAppActivity.class));
        } else if (v == chosenApp && chosenApp.length() > 0) {
            startActivity(getActivity().getPackageManager()
                    .getLaunchIntentForPackage(PreferenceHelper.getChosenApp(getActivity())));
        } else {
            super.onClick(v);
        }
    }
}
