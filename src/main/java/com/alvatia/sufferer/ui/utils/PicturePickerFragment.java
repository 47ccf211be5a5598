/*
 * Shows a two-choice dialog and launches either the camera or the gallery for a result, sending
 * the launch through the Fragment when one was given and through the activity otherwise. Callers
 * build it with one of the init methods, call showPickDialog, then in onActivityResult match the
 * request code; for the camera they read the photo from getUriPhoto, for the gallery from the
 * returned Intent's data.
 */
package com.alvatia.sufferer.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

/**
 * Offers "拍照" or "从相册选择". The camera writes to icon.png in the external storage root and
 * answers request 124; the gallery answers request 135 with the picked Uri. Built with a
 * Fragment, the result goes to that Fragment's onActivityResult.
 */
public class PicturePickerFragment {
    /**
     * Both request codes fit in the lower 16 bits that support Fragments allow for
     * startActivityForResult.
     */
    public static final int REQUEST_CAMERA = 124;
    public static final int REQUEST_GALLERY = 135;
    public static final String PHOTO_FILE_NAME = "icon.png";

    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * A fixed path, so each new camera photo replaces the previous one.
     */
    private File uriPhoto = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);

    /**
     * Each init sets only one of activity and fragment; the other stays null, which decides where
     * the launch and its result go.
     */
    public static PicturePickerFragment init(FragmentActivity activity) {
        PicturePickerFragment picker = new PicturePickerFragment();
        picker.activity = activity;
        return picker;
    }

    public static PicturePickerFragment init(Fragment fragment) {
        PicturePickerFragment picker = new PicturePickerFragment();
        picker.fragment = fragment;
        return picker;
    }

    /**
     * The file the camera writes its photo to.
     */
    public File getUriPhoto() {
        return uriPhoto;
    }

    /**
     * The dialog uses the passed Activity as its context, separate from the one that receives the
     * result.
     */
    public void showPickDialog(Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uriPhoto));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).show();
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
