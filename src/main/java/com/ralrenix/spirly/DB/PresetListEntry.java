package com.ralrenix.spirly.DB;

import android.graphics.Bitmap;

// a preset as read from the database
public class PresetListEntry
{
    public String _author;
    public String _title;
    public String _type;
    public String _data;
    /**
     * Whole seconds since the epoch, as savePreset writes them.
     */
    public int _date;
    public int _id;
    public boolean _isFavourite;
    public Bitmap _thumbnail;
}
