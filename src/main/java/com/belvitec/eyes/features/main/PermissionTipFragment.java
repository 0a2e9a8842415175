/*
 * Builds an alert dialog with a single positive button and no negative button. Its click starts
 * CheckPermissionsActivity with a list of two PermissionParam entries, one marked needed and one
 * optional. The list travels as a parcelable array-list extra, so the receiving screen rebuilds
 * each entry through PermissionParam's CREATOR.
 */
package com.belvitec.eyes.features.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nightmode.bluelightfilter.R;
import com.ue.permissionmanager.CheckPermissionsActivity;
import com.ue.permissionmanager.model.PermissionParam;

import java.util.ArrayList;

/**
 * Tells that the filter needs the draw-over-other-apps permission and leads to the permission
 * screen.
 */
public class PermissionTipFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setMessage(R.string.permission_tip_message)
            .setPositiveButton(R.string.permission_tip_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 24 draws over other apps (needed); 26 is the camera, used only by the eye
                    // training (optional).
                    ArrayList<PermissionParam> permissions = new ArrayList<>();
                    // The second constructor argument is the needed flag that isNeeded later
                    // returns, true here and false on the next line.
                    permissions.add(new PermissionParam(24, true));
                    permissions.add(new PermissionParam(26, false));
                    Intent intent = new Intent(getActivity(), CheckPermissionsActivity.class);
                    // Extras are looked up by key, so whatever reads this list must ask for
                    // "PERMISSIONS" as well.
                    intent.putParcelableArrayListExtra("PERMISSIONS", permissions);
                    startActivity(intent);
                }
            })
            .create();
    }
}
