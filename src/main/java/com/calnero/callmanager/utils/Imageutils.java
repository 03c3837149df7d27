package com.calnero.callmanager.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a picture with the camera or pick one from the gallery, and reports it to
 * the activity, which must implement ImageAttachmentListener and pass its onActivityResult and
 * onRequestPermissionsResult calls on to this class.
 */
public class Imageutils {

    private static final int REQUEST_PICK_IMAGE = 101;
    private static final int REQUEST_PERMISSION_STORAGE = 102;

    /**
     * The picture is also written to external storage (createImage), so that is asked for first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;
    private ImageAttachmentListener imageAttachmentListener;
    private int from;

    public interface ImageAttachmentListener {
        /**
         * @param from     the value given to imagepicker
         * @param filename a new file name for the picture
         * @param file     the picture
         * @param uri      the picked picture's uri, null for a camera shot
         */
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }

    public Imageutils(Activity activity) {
        this.activity = activity;
        this.imageAttachmentListener = (ImageAttachmentListener) activity;
    }

    /**
     * Opens one chooser offering the gallery and the camera, once the permission is granted;
     * otherwise asks for it and opens the chooser from request_permission_result.
     */
    public void imagepicker(int from) {
        this.from = from;
        if (MarshmallowPermissions.isMultiplePermissionsGranted(activity, PERMISSIONS)) {
            openChooser();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION_STORAGE);
        }
    }

    private void openChooser() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = Intent.createChooser(galleryIntent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        activity.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
    }

    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        }
    }

    /**
     * A gallery pick returns the picture's uri; the camera returns the picture itself in the
     * "data" extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap;
        if (uri != null) {
            try {
                InputStream in = activity.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        String filename = "img_" + System.currentTimeMillis() + ".jpg";
        imageAttachmentListener.image_attachment(from, filename, bitmap, uri);
    }

    /**
     * Writes the picture as a JPEG file named filename in the folder path, which is created if
     * needed. An existing file is kept unless replace is true.
     */
    public void createImage(Bitmap bitmap, String filename, String path, boolean replace) {
        File folder = new File(path);
        folder.mkdirs();
        File file = new File(folder, filename);
        if (file.exists()) {
            if (!replace) {
                return;
            }
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
