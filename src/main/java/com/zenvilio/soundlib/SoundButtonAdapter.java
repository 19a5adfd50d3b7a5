/*
 * Builds one button for each bundled sound and opens the dialogs that install, manage and set
 * those sounds as ringtones, notifications or alarms. A tap plays the sound through the
 * SoundManager given to the constructor. A long press builds a SoundFile and opens
 * showInstallMenu; for a type that is already installed, this leads on to showManageMenu. Each
 * install passes this adapter as the IInstalledListener, so after the media scan
 * soundInstallationComplete offers to make the new file the default. Before every action,
 * PermissionManager is checked again, and missing permissions are requested instead of acting.
 * Sound names and resource ids come from SoundApplicationBase as two lists read at the same
 * position.
 */
package com.zenvilio.soundlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

public class SoundButtonAdapter extends BaseAdapter implements IInstalledListener {

    /**
     * The activity serves as the Context for buttons and dialogs, owns each dialog, and performs
     * the contact ringtone assignment.
     */
    private MainActivity mActivity;
    private SoundManager mSound;
    private PermissionManager mPermissionManager;

    public SoundButtonAdapter(MainActivity activity, SoundManager soundManager) {
        super();
        mActivity = activity;
        mSound = soundManager;
        // Each adapter creates its own PermissionManager for the activity; every permission check
        // and request below goes through it.
        mPermissionManager = new PermissionManager(mActivity);
    }

    @Override
    public int getCount() {
        // The count follows the resource list, but getView also reads getSoundNames at each
        // position, so the names list must be at least as long.
        return SoundApplicationBase.getInstance().getSoundResources().size();
    }

    private PermissionManager getPermissionManager() {
        return mPermissionManager;
    }

    private MainActivity getActivity() {
        return mActivity;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned here; getView stores each position's resource id as the
        // button's tag, and the click handlers read it from there.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Offers uninstall, set default and, only when the type allows it, set for a contact. Menu
     * positions are fixed: 0 uninstall, 1 default, 2 contact.
     */
    public void showManageMenu(final SoundFile soundFile, final SoundFile.ringtoneType type) {
        // Only Ringtone qualifies, so Notification and Alarm menus have two entries and position 2
        // never occurs for them.
        boolean canAssignToContact = SoundFile.canSaveAsContact(type);

        CharSequence[] items;
        if (canAssignToContact) {
            items = new CharSequence[]{"Uninstall", "Set Default", "Set Contact"};
        } else {
            items = new CharSequence[]{"Uninstall", "Set Default"};
        }

        // These labels only describe what a click will do. The click handler checks the
        // permissions again at click time, so a permission granted while the dialog is open takes
        // effect at once.
        if (!this.getPermissionManager().isRingtoneSettingGranted()) {
            items[1] = "Grant Permission to Set";
            // The contact entry only exists for types that can be assigned to a contact
            if (canAssignToContact)
                items[2] = "Grant Permission to Set";
        } else if (canAssignToContact && !this.getPermissionManager().isContactSavingPermissionGranted())
            items[2] = "Grant Permission to Set Contact";
        // The type name is appended to every entry, for example "Uninstall" becomes "Uninstall
        // Ringtone" and "Set Default" becomes "Set Default Ringtone".
        for(int i=0;i<items.length;i++)
            items[i] = items[i] + " " + type.toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(soundFile.getTitle());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        if (soundFile.uninstall(type))
                            Toast.makeText(getActivity(),
                                    type.toString() + " Uninstall Successful", Toast.LENGTH_SHORT).show();
                        else Toast.makeText(getActivity(), "Error: " +
                                type.toString() + " Uninstall Unsuccessful", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        if (SoundButtonAdapter.this.getPermissionManager().isRingtoneSettingGranted()) {
                            // A null URI makes setAsRingtone look the installed file up in
                            // MediaStore by its path.
                            if(soundFile.setAsRingtone(null, type))
                                Toast.makeText(getActivity(), "Default " + type.toString() + " Set", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), "Error: Unable to Set Default" + type.toString(), Toast.LENGTH_SHORT).show();
                        } else
                            SoundButtonAdapter.this.getPermissionManager().obtainRingtoneSettingPermission();
                        break;
                    case 2:
                        // Setting a contact ringtone needs the ringtone-setting permission first
                        // and then the contact permission, and each missing one is requested in
                        // that order.
                        if (SoundButtonAdapter.this.getPermissionManager().isRingtoneSettingGranted()) {
                            if (SoundButtonAdapter.this.getPermissionManager().isContactSavingPermissionGranted()) {
                                // The type is checked again so that only a Ringtone ever reaches
                                // the activity's contact assignment.
                                if (SoundFile.canSaveAsContact(type))
                                    SoundButtonAdapter.this.getActivity().setContactRingtone(soundFile, type);
                            } else
                                SoundButtonAdapter.this.getPermissionManager().obtainContactSavingPermission();
                        } else
                            SoundButtonAdapter.this.getPermissionManager().obtainRingtoneSettingPermission();
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // Making the activity the dialog's owner ties the dialog to that activity.
        alert.setOwnerActivity(this.getActivity());
        alert.show();
    }


    /**
     * Lists the three types; each entry reads Install or Manage depending on whether that type's
     * file already exists. Without storage permission, every entry becomes a prompt to enable
     * saving.
     */
    public void showInstallMenu(final SoundFile soundFile) {
        // Installed state is taken once, when the menu is built, and the click handler uses this
        // snapshot rather than checking the file again.
        final boolean ringtoneInstalled = soundFile.isInstalled(SoundFile.ringtoneType.Ringtone);
        final boolean notificationInstalled = soundFile.isInstalled(SoundFile.ringtoneType.Notification);
        final boolean alarmInstalled = soundFile.isInstalled(SoundFile.ringtoneType.Alarm);

        CharSequence items[] = new CharSequence[]{"Install Ringtone", "Install Notification", "Install Alarm"};
        if (getPermissionManager().isStoragePermissionGranted()) {
            if (ringtoneInstalled)
                items[0] = "Manage Ringtone";
            if (notificationInstalled)
                items[1] = "Manage Notification";
            if (alarmInstalled)
                items[2] = "Manage Alarm";
        } else {
            items[0] = "Enable Saving Ringtones";
            items[1] = "Enable Saving Notifications";
            items[2] = "Enable Saving Alarms";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(soundFile.getTitle());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // An unexpected position falls to the default case: it is treated as a Ringtone
                // that is not installed, which starts an install.
                boolean isInstalled = false;
                SoundFile.ringtoneType type;
                switch(item) {
                    case 0:
                        isInstalled = ringtoneInstalled;
                        type = SoundFile.ringtoneType.Ringtone;
                        break;
                    case 1:
                        isInstalled = notificationInstalled;
                        type = SoundFile.ringtoneType.Notification;
                        break;
                    case 2:
                        isInstalled = alarmInstalled;
                        type = SoundFile.ringtoneType.Alarm;
                        break;
                    default:
                        type = SoundFile.ringtoneType.Ringtone;
                        break;
                }

                // The storage permission is checked again at click time. An installed type opens
                // the manage menu; otherwise the file is installed with this adapter as the
                // listener, and a missing permission is requested instead.
                if (SoundButtonAdapter.this.getPermissionManager().isStoragePermissionGranted()) {
                    if (isInstalled)
                        SoundButtonAdapter.this.showManageMenu(soundFile, type);
                    else
                        soundFile.install(type, SoundButtonAdapter.this);
                } else
                    SoundButtonAdapter.this.getPermissionManager().obtainStoragePermission();

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(this.getActivity());
        alert.show();
    }


	/**
	 * A recycled view is assumed to be a Button created here, so padding, background and text
	 * color are only set when a new button is created.
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
        final Button button;
        if( convertView == null ) {
			button = new Button (getActivity());
			button.setPadding (10, 10, 10, 10);
			button.setBackgroundResource(R.drawable.custombutton);
			button.setTextColor(Color.WHITE);
		} else {
			button = (Button)convertView;
		}
		String buttonText = SoundApplicationBase.getInstance().getSoundNames().get(position);
		// Splitting on single spaces counts words. "Rain" gives 1 word and stays on one line; "Big
		// Red Dog Barks" gives 4, so it may wrap to at most 3 lines and is ellipsized at the end.
		int words = buttonText.split(" ").length;
		if(words == 1)
			button.setSingleLine(true);
		else {
			button.setSingleLine(false);
			button.setMaxLines(Math.min(3, words));
		}
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setText(buttonText);
		// The tag carries the resource id to both click handlers, so they use the id of the sound
		// currently bound to this button.
		button.setTag(SoundApplicationBase.getInstance().getSoundResources().get(position));
		button.setOnLongClickListener(new View.OnLongClickListener () {
			@Override
			public boolean onLongClick(View v) {
				// The SoundFile is built on each long press from the tag id and the name at the
				// captured position, and the install menu is built from it.
				Integer id = (Integer)v.getTag();
				String fileTitle = SoundApplicationBase.getInstance().getSoundNames().get(position);
				SoundFile soundFile = new SoundFile(getActivity(), fileTitle, id);
				SoundButtonAdapter.this.showInstallMenu(soundFile);
				// Returning true consumes the long press, so the ordinary click does not also fire
				// and play the sound.
				return true;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer id = (Integer)v.getTag();
				// SoundManager stops whatever is already playing before it starts this sound.
				mSound.playSound(getActivity(), id);
			}
		});
		return button;
	}

    /**
     * Runs after the media scan of a new install. It asks to make the file the default only when
     * the ringtone-setting permission is already granted; otherwise it does nothing. The URI comes
     * straight from the scan, so no MediaStore lookup is needed.
     */
    @Override
    public void soundInstallationComplete(final Uri ringtoneUri, final SoundFile.ringtoneType type) {
        if (this.getPermissionManager().isRingtoneSettingGranted()) {
            AlertDialog.Builder defaultBuilder = new AlertDialog.Builder(getActivity());
            // The dialog cannot be dismissed by back or an outside touch, so the user must answer
            // Yes or No.
            defaultBuilder
                    .setMessage(String.format(getActivity().getString(R.string.default_set_default_request_format),
                            type.toString()))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == AlertDialog.BUTTON_POSITIVE)
                                SoundFile.setAsRingtone(getActivity(), ringtoneUri, type);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            defaultBuilder.create().show();
        }
    }
}
