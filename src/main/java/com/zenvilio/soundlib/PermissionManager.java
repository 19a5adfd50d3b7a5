/*
 * Wraps an Activity to check and request three permissions: writing contacts, writing external
 * storage, and modifying system settings. Below API 23, every check reports granted. The obtain
 * methods return the state as it is when they are called and start an asynchronous request when
 * the permission is missing, so a false result means the caller must try again after the user
 * responds. Storage and contacts requests use request code 1, while the runtime settings request
 * uses WRITE_PERMISSION_REQUEST.
 */
package com.zenvilio.soundlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

class PermissionManager {

    /**
     * Used only for the WRITE_SETTINGS runtime request, and matched in
     * MainActivity.onRequestPermissionsResult.
     */
    static final int WRITE_PERMISSION_REQUEST = 5000;
    public PermissionManager(Activity aActivity)
    {
        mActivity = aActivity;
    }
    private Activity mActivity;
    private Activity getActivity()
    {
        return mActivity;
    }

    /**
     * Without a listener, the positive button carries the confirmation label and only closes the
     * dialog; a listener replaces it with an "OK" button that runs the listener.
     */
    private static void showDialog(Context aContext,String aTitle, int aBody, DialogInterface.OnClickListener aOKListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(aTitle);
        builder.setIcon(R.mipmap.icon);
        builder.setMessage(aBody);
        builder.setPositiveButton(aContext.getResources().getString(R.string.positive_confirmation),null);
        if(aOKListener!=null) {
            builder.setPositiveButton("OK", aOKListener);
        }
        builder.show();

    }

    private boolean isPermissionGranted(String aPermission) {

        // The version test short-circuits, so checkSelfPermission, which exists only from API 23,
        // is never called on older devices.
        boolean result = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (getActivity().checkSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    /**
     * When the system flags that a rationale should be shown, a dialog with aMessage appears first
     * and the request fires only when OK is tapped; otherwise the request fires at once.
     */
    private boolean obtainPermission(final String aPermission,final int aMessage)
    {
        boolean result=isPermissionGranted(aPermission);
        if(!result)
        {
            final Activity finalActivity = getActivity();
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    aPermission))
            {
                showDialog(finalActivity,"Permission required",aMessage,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{aPermission},
                                1);
                    }
                });

            }
            else
            {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] {aPermission},
                        1);
            }
        }
        return result;

    }

    public boolean isContactSavingPermissionGranted()
    {
        return isPermissionGranted(Manifest.permission.WRITE_CONTACTS);
    }

    public boolean isStoragePermissionGranted()
    {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean obtainContactSavingPermission()
    {
        return obtainPermission(Manifest.permission.WRITE_CONTACTS,R.string.permission_required_write_contacts);
    }
    public boolean obtainStoragePermission()
    {
        return obtainPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,R.string.permission_required_write_file);
    }
    /**
     * Settings writing is not a runtime permission, so from API 23 it is read through
     * Settings.System.canWrite instead of checkSelfPermission.
     */
    public boolean isRingtoneSettingGranted()
    {
        boolean result=Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if(!result)
        {
            result = Settings.System.canWrite(getActivity().getApplicationContext());
        }
        return result;
    }

    /**
     * If the rationale flag is not set, a dialog leads to the system screen for granting settings
     * access to this package, using request code 200; otherwise a runtime request is issued with
     * WRITE_PERMISSION_REQUEST. Either way the return value is the state before any request.
     */
    public boolean obtainRingtoneSettingPermission() {

        boolean result = isRingtoneSettingGranted();
        if (!result)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_SETTINGS)) {
                final Activity finalActivity = getActivity();
                showDialog(getActivity(),"Permission required",R.string.permission_required_settings, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + finalActivity.getPackageName()));
                        finalActivity.startActivityForResult(intent, 200);
                    }
                });

            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_SETTINGS},
                        WRITE_PERMISSION_REQUEST);
            }
        }
        return result;
    }

}
