/*
 * Singleton that owns the app's file locations and image storage. Its first creation makes four
 * folders under the app's private files directory plus two public ones,
 * Pictures/Spirly/Screenshots and Documents/Spirly, keeping the public ones in static fields that
 * the backup and gallery methods write into. The backup is a single spirly_backup.spt text file
 * that storePresets overwrites and restoreBackup reads back. Screenshots are blurred and kept as
 * one PNG in the private Screenshot folder, which getScreenshot decodes either as stored or
 * downsampled and cropped to a requested size; gallery saves also ask the media scanner to index
 * the new file.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import unnamed.BitmapUtils;

public class FileHelper {

    /**
     * Constants
     */
    private static final String FILE_PNG = ".png";
    /**
     * Private folder names begin with a slash because they are appended directly to getFilesDir();
     * the public paths have none because they are passed as the child of a public directory.
     */
    private static final String FILE_PATH_TEMP = "/Temp";
    private static final String FILE_PATH_BACKGROUNDS = "/Backgrounds";
    private static final String FILE_PATH_SCREENSHOT = "/Screenshot";
    private static final String FILE_PATH_PRESETS = "/Presets";
    private static final String FILE_PATH_GALLERY_SCREENSHOTS = "Spirly/Screenshots";
    private static final String FILE_PATH_DOCUMENTS_THEMES= "Spirly";
    private static final String FILETYPE_SPIRLYTHEME = ".spt";


    /**
     * App Context
     */
    private final Context context_instance;

    /**
     * Storage directories
     */
    private File DirectoryPresets;
    private File DirectoryBackgrounds;
    /**
     * Static, yet assigned only in the constructor, so they hold values only once get() has
     * created the instance.
     */
    private static File DirectoryScreenshotsGallery;
    private static File DirectoryDocumentsThemes;

    /**
     * Singleton instance
     */
    private static FileHelper class_instance = null;


    private FileHelper(Context context) {
        context_instance = context;
        createFolders();
    }

    public String getScreenshotPath() {
        return context_instance.getFilesDir() + FILE_PATH_SCREENSHOT;
    }

    /**
     * Each folder is made with mkdirs only when missing, so existing content is left alone on
     * later runs. For the public folders a failed mkdirs is only logged; writes into them then
     * fail when the file is opened.
     */
    private void createFolders() {
        DirectoryBackgrounds = new File(context_instance.getFilesDir() + FILE_PATH_BACKGROUNDS);
        if (DirectoryBackgrounds.exists() == false)
            DirectoryBackgrounds.mkdirs();

        DirectoryPresets = new File(context_instance.getFilesDir() + FILE_PATH_PRESETS);
        if (DirectoryPresets.exists() == false)
            DirectoryPresets.mkdirs();

        File mDirectoryScreenshot = new File(context_instance.getFilesDir() + FILE_PATH_SCREENSHOT);
        if (mDirectoryScreenshot.exists() == false)
            mDirectoryScreenshot.mkdirs();

        File temp = new File(context_instance.getFilesDir() + FILE_PATH_TEMP);
        if (temp.exists() == false)
            temp.mkdirs();

        String picturesFolder = Environment.DIRECTORY_PICTURES;

        File picturesPublicFolder = Environment.getExternalStoragePublicDirectory(
                picturesFolder);
        DirectoryScreenshotsGallery = new File(picturesPublicFolder, FILE_PATH_GALLERY_SCREENSHOTS);


        if (DirectoryScreenshotsGallery.exists() == false)
            DirectoryScreenshotsGallery.mkdirs();

        if (DirectoryScreenshotsGallery.exists() == false)
            Log.d("FileHelper", "Directory does not exist");

        String DirectoryDocumentsFolder = Environment.DIRECTORY_DOCUMENTS;

        File documentsPublicFolder = Environment.getExternalStoragePublicDirectory(
                DirectoryDocumentsFolder);
        DirectoryDocumentsThemes = new File(documentsPublicFolder, FILE_PATH_DOCUMENTS_THEMES);

        if (DirectoryDocumentsThemes.exists() == false)
            DirectoryDocumentsThemes.mkdirs();

        if (DirectoryDocumentsThemes.exists() == false)
            Log.d("FileHelper", "DirectoryDocumentsThemes does not exist");

    }

    /**
     * The context given on the first call is kept for the life of the singleton; contexts passed
     * on later calls are ignored.
     */
    public static FileHelper get(Context context) {
        if (class_instance == null) {
            class_instance = new FileHelper(context);
        }
        return class_instance;
    }


    /**
     * Reads the backup file from the public documents folder
     */
    public String restoreBackup(Context context) throws IOException {

        // Throws FileNotFoundException when no backup has been stored yet, since nothing is
        // created here.
        File file = new File(DirectoryDocumentsThemes, "spirly_backup" + FILETYPE_SPIRLYTHEME);
        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        StringBuilder stringBuilder = new StringBuilder();
        String line = "";

        // readLine drops each line terminator and a carriage return is appended instead, so text
        // "a\nb\n" comes back as "a\rb\r", including a trailing carriage return.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line + "\r");
        }
        bufferedReader.close();

        String data = stringBuilder.toString();
        return data;
    }

    /**
     * Writes the backup file into the public documents folder
     */
    public void storePresets(String data) {
        try {
            File backupFile = new File(DirectoryDocumentsThemes, "spirly_backup" + FILETYPE_SPIRLYTHEME);
            // Deleting first means the append-mode stream starts from an empty file, so the result
            // holds exactly data; the writer uses the platform default charset and any IOException
            // is logged, not thrown.
            backupFile.delete();
            FileOutputStream fileOutputStream = new FileOutputStream(backupFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(data);
            outputStreamWriter.close();
            fileOutputStream.close();

        } catch (IOException e) {
            Log.e("ERROR", e.toString());
        }
    }

    public void storeScreenshot(Bitmap screenshot) {
        // Always writes screenshot.png with an empty prefix into the private Screenshot folder,
        // replacing the previous file; the bitmap is blurred by BitmapUtils before it is stored.
        storeImage("screenshot", "", FILE_PATH_SCREENSHOT, BitmapUtils.blur(screenshot, 1.0F, context_instance));
    }

    public Bitmap getScreenshot() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String screenshotPath = context_instance.getFilesDir() + FILE_PATH_SCREENSHOT + File.separator + "screenshot" + FILE_PNG;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotPath, options);
        return bitmap;
    }

    public Bitmap getScreenshot(int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without loading pixels; those sizes
        // choose inSampleSize, so the second decode loads a reduced bitmap that is then cropped
        // and scaled to exactly reqWidth by reqHeight.
        options.inJustDecodeBounds = true;
        String screenshotPath = context_instance.getFilesDir() + FILE_PATH_SCREENSHOT + File.separator + "screenshot" + FILE_PNG;
        BitmapFactory.decodeFile(screenshotPath, options);
        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = ScalingUtilities.findBestSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(screenshotPath, options);
        Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, reqWidth, reqHeight, ScalingUtilities.ScalingLogic.CROP);
        return scaledBitmap;
    }

    /**
     * Treats the Uri's path as a local file, copies it byte by byte and decodes the bytes with the
     * platform default charset. A missing file leaves fIn null, so the loop reads nothing and an
     * empty string is returned; read errors are printed and the bytes gathered so far are
     * returned.
     */
    public String readTextFromFile(Uri data) {

        File file = new File(data.getPath());
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();
        try {
            int c;
            c = fIn != null ? fIn.read() : -1;
            while (c != -1) {
                byteArrayOutputStream.write(c);
                c = fIn != null ? fIn.read() : -1;
            }
            if (fIn != null) {
                fIn.close(); // close the file
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Stores a bitmap as PNG in a directory below the app's files directory.
     *
     * @param imageFileName file name without extension
     * @param extension     prefix put before the file name
     * @param directoryPath directory below the app's files directory
     * @param screenshot    bitmap to store
     */
    private void storeImage(String imageFileName, String extension, String directoryPath, Bitmap screenshot) {
        File mediaFile;
        String path = context_instance.getFilesDir() + directoryPath;
        // File joins parent and child even though the child starts with a separator, so folder
        // "/Screenshot", prefix "" and name "screenshot" give
        // <filesDir>/Screenshot/screenshot.png.
        mediaFile = new File(path, File.separator + extension + imageFileName + FILE_PNG);

        if (mediaFile == null) {
            Log.d("DrawActivity", "Error creating media file, check storage permissions: ");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                // PNG is lossless, so the quality value 100 does not change the output.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("DrawActivity", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("DrawActivity", "Error accessing file: " + e.getMessage());
            }
        }
    }

    /**
     * Returns null when the directory is missing or when BitmapFactory cannot decode the file,
     * including when the file does not exist.
     */
    private Bitmap getImage(String imageFileName, File directory, String extension) {
        // change extension name to png;
        Bitmap bitmap = null;
        String imageFileNameWithPNG = extension + imageFileName + FILE_PNG;
        if (directory.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(directory + File.separator + imageFileNameWithPNG, options);
        }
        return bitmap;
    }

    private void deleteFile(String imageFileName, String directoryPath, String extension) {
        File mediaFile;
        String path = context_instance.getFilesDir() + directoryPath;
        // Builds the same path as storeImage, so matching name, folder and prefix remove the file
        // it wrote; the result of delete is not checked, so a missing file passes silently.
        mediaFile = new File(path, File.separator + extension + imageFileName + FILE_PNG);
        mediaFile.delete();
    }

    public static Bitmap resizeBackgroundTexture(Bitmap bitmaps, int reqWidth, int reqHeight) {

        Bitmap croppedBitmaps = BitmapUtils.cropToAspectRatio(bitmaps, reqWidth, reqHeight);

        return croppedBitmaps;
    }

    public static Bitmap resizePresetThumbnail(Bitmap bitmaps) {

        // Fixed 256 by 128 target, a 2:1 ratio; the cropping itself is done by BitmapUtils.
        Bitmap croppedBitmaps = BitmapUtils.cropToAspectRatio(bitmaps, 256, 128);

        return croppedBitmaps;
    }

    public static Bitmap resizePresetThumbnail(Bitmap bitmaps, int width, int height) {

        Bitmap croppedBitmaps = BitmapUtils.cropToAspectRatio(bitmaps, width, height);

        return croppedBitmaps;
    }

    public void saveImageToGalleryTask(Bitmap screenshot, String imageFileName) {

        File mediaFile;
        mediaFile = new File(DirectoryScreenshotsGallery, File.separator + imageFileName + FILE_PNG);

        if (mediaFile == null) {
            Log.d("DrawActivity", "Error creating media file, check storage permissions: ");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("DrawActivity", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("DrawActivity", "Error accessing file: " + e.getMessage());
            }

            // The bitmap is recycled even when writing failed, so callers must not draw or reuse
            // it after this call; the scan request is sent on that path too.
            screenshot.recycle();
            notifyMediaStoreScanner(mediaFile);
        }
    }

    private void notifyMediaStoreScanner(File file) {

        // Asks the media scanner to index the file in place, so gallery apps list it once.
        context_instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

    }
}
