/*
 * Settings screen that keeps a PIN-protection switch in step with the pin manager and starts
 * screens for result through Navigation.startForResult. onViewCreated finds the views and hides
 * the change-PIN button when no password exists, and onResume syncs the switch and installs its
 * listener. Toggling the switch or tapping change-PIN starts a screen for a request code. Results
 * come back through onPinVerified, which clears the password, and onPinSet, which stores the new
 * key.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ixvifen.builder.common.Navigation;

public class SettingsFragment extends BaseFragment implements PinListener, PinSetListener {
    private View pinLayout;
    private SwitchCompat securedSwitch;
    private View changePinButton;

    private void updateSecuredSwitch(boolean secured) {
        if (secured) {
            // The old listener goes first, so syncing the switch does not start a request again.
            securedSwitch.setOnCheckedChangeListener(null);
            // The switch shows whether a password exists now, not what was last toggled.
            securedSwitch.setChecked(getBuilderApplication().getAppController().getPinManager().hasPassword());
            securedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch off with a password set starts request 11. Turning it on,
                    // or off with no password, starts request 9 with an extra -1 argument.
                    if (!isChecked) {
                        if (getBuilderApplication().getAppController().getPinManager().hasPassword()) {
                            Navigation.startForResult(presenter, SettingsFragment.this, 11);
                        } else {
                            Navigation.startForResult(presenter, SettingsFragment.this, 9, -1);
                        }
                    } else {
                        Navigation.startForResult(presenter, SettingsFragment.this, 9, -1);
                    }
                }
            });
        }
    }

    final void showChangePinDialog() {
        // Starts request 999 and shows the pin_enter_old text as a short toast.
        Navigation.startForResult(presenter, this, 999);
        Toast.makeText(getActivity(), R.string.pin_enter_old, Toast.LENGTH_SHORT).show();
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onPinVerified() {
        getBuilderApplication().getAppController().getPinManager().clearPassword();
        // Re-reads hasPassword so the switch reflects the state after clearing.
        updateSecuredSwitch(true);
    }

    @Override
    public void onPinSet(int requestCode, String key) {
        getBuilderApplication().getAppController().getPinManager().setPassword(key);
        Toast.makeText(getActivity(), R.string.dlg_pin_set_title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to run, which is where the title bar text is set.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the items already in the menu before the title is set and super adds its own.
        if (menu != null) menu.clear();
        getTitleBar().setTitle(R.string.settings);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSecuredSwitch(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs on every resume, since a screen started for result may have changed the
        // password while this fragment was paused.
        updateSecuredSwitch(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinLayout = view.findViewById(R.id.lay_pin);
        securedSwitch = (SwitchCompat)pinLayout.findViewById(R.id.sw_secured);
        changePinButton = pinLayout.findViewById(R.id.btn_change_pin);
        // With no stored password, the change-PIN button is hidden.
        if (!getBuilderApplication().getAppController().getPinManager().hasPassword()) {
            changePinButton.setVisibility(View.GONE);
        }
        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePinDialog();
            }
        });
    }
}
