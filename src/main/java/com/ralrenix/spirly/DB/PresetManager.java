/*
 * Stores, reads and exports presets in the SQLite table named by PresetContract, through one
 * process-wide instance. Every database method lazily builds the shared PresetDbHelper from the
 * Context it is given before opening a database. Saving removes any row with exactly the same
 * title and then inserts a new one, so a title acts as a key, while lookups by title use LIKE.
 * Reads go through readDbEntry, which turns cursor rows into PresetListEntry objects, and the
 * export and share methods build on getAllPresets.
 */
package com.ralrenix.spirly.DB;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.utils.DefaultPresets;
import com.ralrenix.spirly.utils.FileHelper;
import com.ralrenix.spirly.utils.SceneHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/*
* A class to manage the SQLite DB
* */
public class PresetManager
{
    /**
     * Built eagerly when the class loads; the helper inside is only created later, on the first
     * call that supplies a Context.
     */
    private static final PresetManager ourInstance = new PresetManager();
    public static PresetManager getInstance()
    {
        return ourInstance;
    }
    private PresetManager()
    {

    }

    /**
     * Shared by every method and created from whichever Context arrives first; the Context
     * arguments of later calls are not used for the helper.
     */
    private PresetDbHelper mDbHelper;

    // ////////////////////////////////
    // create and delete functions //
    // ////////////////////////////////

        public void savePreset(Context context, String title, String author, SceneObject sceneObject, Bitmap thumbnail)
        {
            // Seconds since the epoch, truncated to int to fit the INTEGER created column and
            // PresetListEntry._date. Deleting by exact title before inserting makes a save replace
            // an earlier preset of that name, and the new row always starts as not favourite.
            int timeInSec = (int) (new Date().getTime() / 1000);

            // cleanup
            deletePreset(context, title);

            // save data
            createDbEntry(context, title, author, sceneObject.getRenderType().toString(), false, timeInSec, sceneObject.toJSON(), thumbnail);

        }

        /**
         * Deletes only the presets whose title equals the given one, case included.
         */
        public void deletePreset(Context context, String title)
        {
            // The same lazy creation appears in each database method, so any of them can be the
            // first call made.
            if(mDbHelper == null) mDbHelper = new PresetDbHelper(context);

            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String where = PresetContract.FeedEntry.COLUMN_NAME_TITLE + " = ?";
            String[] args = new String[] { title };

            try
            {
                // The title is bound as an argument rather than spliced into the SQL, so quotes in
                // a title cannot change the statement; no matching row is not an error.
                db.delete(PresetContract.FeedEntry.TABLE_NAME, where, args);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closed in finally so the handle is released even when delete throws; the
                // exception is only printed.
                db.close();
            }
        }



    /**
     * Get a random preset from the database
     * @param onlyFavourites currently ignored
     * @return PresetListEntry
     */
    public PresetListEntry getRandomPreset(boolean onlyFavourites, Context context)
    {
        ArrayList<PresetListEntry> pool = getAllPresets(context);
        // Math.random() lies in [0,1), so the index runs from 0 to size-1; with 5 presets a draw
        // of 0.93 gives index 4. The table must hold at least one preset, because an empty pool
        // still yields index 0.
        int randomIndex = (int)(Math.random() * pool.size());
        return pool.get(randomIndex);
    }

        public ArrayList<PresetListEntry> getAllPresets(Context context)
        {
            // A limit of -1 never equals the row counter in readDbEntry, so every row is returned.
            return getAllPresets(context, -1);
        }
        public ArrayList<PresetListEntry> getAllPresets(Context context, int limit)
        {
            // The image column is left out, so each entry's _thumbnail stays null and its _id
            // stays 0.
            String[] projection =
                {
                    PresetContract.FeedEntry.COLUMN_NAME_TITLE,
                    PresetContract.FeedEntry.COLUMN_NAME_AUTHOR,
                    PresetContract.FeedEntry.COLUMN_NAME_TYPE,
                    PresetContract.FeedEntry.COLUMN_NAME_IS_FAVOURITE,
                    PresetContract.FeedEntry.COLUMN_NAME_CREATED,
                    PresetContract.FeedEntry.COLUMN_NAME_DATA
                };

            String selection = null;
            String[] selectionArgs = null;

            // Titles sort in descending order, so titles A, B and C come back as C, B, A.
            String sortOrder = PresetContract.FeedEntry.COLUMN_NAME_TITLE + " DESC"; // todo: hard coded
            ArrayList<PresetListEntry> result = readDbEntry(context, projection, selection, selectionArgs, sortOrder, limit);
            return result;
        }


        // helper for creation
        private void createDbEntry(Context context, String title, String author, String type,
                                   Boolean isFavourite, int timeInSec, String jsonData, Bitmap image)
        {
            // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back by
            // comparing with 1.
            int favouriteAsInt = isFavourite ? 1 : 0;
            if(mDbHelper == null) mDbHelper = new PresetDbHelper(context);

            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            // The thumbnail lives only in this BLOB column; the list queries skip it, and
            // getImageFromDb decodes it back by title.
            byte[] imageAsBytes = DbBitmapUtility.getBytes(image);
            ContentValues values = new ContentValues();
            values.put(PresetContract.FeedEntry.COLUMN_NAME_TITLE, title);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_AUTHOR, author);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_TYPE, type);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_IS_FAVOURITE, favouriteAsInt);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_CREATED, timeInSec);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_DATA, jsonData);
            values.put(PresetContract.FeedEntry.COLUMN_NAME_IMAGE, imageAsBytes);

            try
            {
                db.insert(PresetContract.FeedEntry.TABLE_NAME, null, values);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.close();
            }
        }

        // helper for reading entries
        private ArrayList<PresetListEntry> readDbEntry(Context context, String[] projection, String selection, String selectionArgs[], String sortOrder, int count)
        {
            // Shared reader for getAllPresets and getPreset. It runs the query, copies each row's
            // six text and number columns into a new PresetListEntry, and stops early once count
            // rows have been read.
            if(mDbHelper == null) mDbHelper = new PresetDbHelper(context);

            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            Cursor cursor = db.query(
                    PresetContract.FeedEntry.TABLE_NAME,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );

            ArrayList<PresetListEntry> resultList = new ArrayList<>();
            int n = 0;
            try
            {
                while (cursor.moveToNext())
                {
                    PresetListEntry curr = new PresetListEntry();

                    // Each column is looked up by name, so it must be in the projection; a column
                    // that is absent gives index -1.
                    curr._author = cursor.getString( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_AUTHOR) );
                    curr._title = cursor.getString( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_TITLE) );
                    curr._type = cursor.getString( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_TYPE) );
                    curr._isFavourite = cursor.getInt( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_IS_FAVOURITE)) == 1;
                    curr._data = cursor.getString( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_DATA) );
                    curr._date = cursor.getInt( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_CREATED) );

                    resultList.add(curr);
                    n++;
                    // n is counted after adding, so a count of 3 stops after the third row, while
                    // a count of 0 or -1 is never reached and all rows are read.
                    if(n == count)
                        break;
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The cursor and the database are both closed before the list is returned, so
                // callers get plain objects with no open handle.
                cursor.close();
                db.close();
            }
            return resultList;
        }
        public long getDBEntryCount(Context context)
        {
            if(mDbHelper == null) mDbHelper = new PresetDbHelper(context);

            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            long count = DatabaseUtils.queryNumEntries(db, PresetContract.FeedEntry.TABLE_NAME);
            db.close();
            return count;
        }
        // helper for db deletion
        private void deleteDbEntry(Context context, String selection, String[] selectionArgs)
        {
            // Removes the rows that match the caller's selection and arguments; a null selection
            // matches every row.
            if(mDbHelper == null) mDbHelper = new PresetDbHelper(context);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            db.delete(PresetContract.FeedEntry.TABLE_NAME, selection, selectionArgs);
        }

        /* ************************ */
         /* Loading / reading images */
        /* ************************ */
        public byte[] getImageFromDbAsByte(Context c, String title)
        {
            byte[] image = null;
            String[] projection = {
                    PresetContract.FeedEntry.COLUMN_NAME_TITLE,
                    PresetContract.FeedEntry.COLUMN_NAME_IMAGE
            };
            // LIKE ignores ASCII case, and % or _ inside a title act as wildcards; an empty title
            // becomes %, which matches any row.
            String selections = PresetContract.FeedEntry.COLUMN_NAME_TITLE + " LIKE ?";
            if(title.equals(""))
            {
                title = "%";
            }
            String[] selectionArgs = { title };

            if(mDbHelper == null) mDbHelper = new PresetDbHelper(c);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            Cursor cursor = db.query(PresetContract.FeedEntry.TABLE_NAME, projection, selections, selectionArgs, null, null, null);

            // Each matching row overwrites image, so the bytes of the last matching row are
            // returned, or null when nothing matches.
            while (cursor.moveToNext())
            {
                image = cursor.getBlob( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_IMAGE) );
            }

            cursor.close();
            return image;
        }

    public Bitmap getImageFromDb(Context c, String title)
    {
        Bitmap image = null;
        String[] projection = {
                PresetContract.FeedEntry.COLUMN_NAME_TITLE,
                PresetContract.FeedEntry.COLUMN_NAME_IMAGE
        };
        String selections = PresetContract.FeedEntry.COLUMN_NAME_TITLE + " LIKE ?";
        if(title.equals(""))
        {
            title = "%";
        }
        String[] selectionArgs = { title };

        if(mDbHelper == null) mDbHelper = new PresetDbHelper(c);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(PresetContract.FeedEntry.TABLE_NAME, projection, selections, selectionArgs, null, null, null);

        try
        {
            // Every match is decoded and only the last is kept; an exception during decoding is
            // printed, and image keeps its earlier value.
            while (cursor.moveToNext())
            {
                byte[] imageAsBytes = cursor.getBlob( cursor.getColumnIndex( PresetContract.FeedEntry.COLUMN_NAME_IMAGE) );
                image = (DbBitmapUtility.getImage(imageAsBytes));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            cursor.close();
            db.close();
        }

        return image;
    }

    public PresetListEntry getPreset(Context context, String title)
    {
        String[] projection =
                {
                        PresetContract.FeedEntry.COLUMN_NAME_TITLE,
                        PresetContract.FeedEntry.COLUMN_NAME_AUTHOR,
                        PresetContract.FeedEntry.COLUMN_NAME_TYPE,
                        PresetContract.FeedEntry.COLUMN_NAME_IS_FAVOURITE,
                        PresetContract.FeedEntry.COLUMN_NAME_CREATED,
                        PresetContract.FeedEntry.COLUMN_NAME_DATA
                };

        // The lookup uses LIKE, so Sky also finds sky; an empty title becomes % and matches every
        // row.
        String selection = PresetContract.FeedEntry.COLUMN_NAME_TITLE + " LIKE ?";
        if(title.equals(""))
            title = "%";

        String[] selectionArgs = { title };
        String sortOrder = null;

        // No sort order is given, so with several matches the first row SQLite returns is the one
        // used.
        ArrayList<PresetListEntry> result = readDbEntry(context, projection, selection, selectionArgs, sortOrder, -1);

        PresetListEntry preset = null;
        if(result.size() > 0)
        {
            preset = result.get(0);
        }
        else
        {
            // load default preset
            try
            {
                // When nothing matches, the default presets are written to the database and the
                // row titled default is read back. A failing write is only printed, and the method
                // returns null if that row is still absent.
                DefaultPresets.createDefaultPreset(context);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            ArrayList<PresetListEntry> defaultResult = readDbEntry(context, projection, selection, new String[]{"default"}, null, -1);
            if(defaultResult.size() > 0)
            {
                // The fallback also becomes the current scene, which the path for a found preset
                // does not do.
                SceneHelper.setCurrentSceneObject(context, defaultResult.get(0)._data);
                preset = defaultResult.get(0);
            }
        }
        return preset;
    }

    public String createSptString(ArrayList<PresetListEntry> presets)
    {
        String encDelimiter = "\r";
        // The output is the text 16, then each preset's data, with every piece followed by a
        // carriage return; presets with data A and B give 16\rA\rB\r, and an empty list gives just
        // 16\r.
        String formattedString = String.valueOf(16) + encDelimiter; // wrap in header info

        for(int i=0; i<presets.size(); i++)
        {
            formattedString += presets.get(i)._data + encDelimiter;
        }
        return formattedString;
    }
    public String createSptString(String dataString)
    {
        String encDelimiter = "\r";
        // Same header as the list form, but the given string is appended as is, with no carriage
        // return after it.
        String formattedString = String.valueOf(16) + encDelimiter; // wrap in header info
        formattedString += dataString;
        return formattedString;
    }

    // 'export' function will return all presets as one formatted string
    public String backupAllPresets(Context context)
    {
        //init
        String formattedString = "";
        // Every preset is included, in descending title order as getAllPresets returns them.
        ArrayList<PresetListEntry> presets = getAllPresets(context);

        // header and data
        formattedString = createSptString(presets);

        // pass the string for further processing
        return formattedString;
    }

    public void shareAllPresets(Context context)
    {
        ArrayList<PresetListEntry> presets = getAllPresets(context);

        String emailBody = "";
        for(int i=0; i<presets.size(); i++)
        {
            // The mail body is each preset's data followed by a semicolon and a line break.
            emailBody += presets.get(i)._data + ";\n";
        }

        String screenshotDir = FileHelper.get(context).getScreenshotPath();

// open share dialogue where the user can choose where to send the mail
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        // The type is image/png because the stream extras point to PNG screenshots, while the
        // preset data travels in the text extra.
        intent.setType("image/png");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"presets@mail.example"}); //todo: extract recipient as string resource
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Lines Presets"); //todo: extract as string resource
        intent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

// add all screenshots
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for(int i=0; i<presets.size(); i++)
        {
            // Each attachment path is screenshotDir/author_title.png, so a preset by author a
            // titled b maps to a_b.png.
            uris.add(Uri.fromFile(new File(screenshotDir + "/" + presets.get(i)._author + "_" + presets.get(i)._title + ".png")));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

// start Android chooser
        try
        {
            // The chooser lets the user pick the sending app; when no activity can take the
            // intent, a short toast is shown instead.
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


}
