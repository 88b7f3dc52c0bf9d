/*
 * Names the SQLite table and its columns for stored presets, so the table definition, the inserts
 * and the queries all use the same strings; FeedEntry also inherits the _ID column name from
 * BaseColumns.
 */
package com.ralrenix.spirly.DB;

import android.provider.BaseColumns;

public final class PresetContract
{
    // To prevent someone from accidentally instantiating the contract class,
    // Make the constructor private.
    private PresetContract() {}

    public static class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "presets";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_AUTHOR = "author";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_DATA = "data";
        public static final String COLUMN_NAME_CREATED = "created";
        public static final String COLUMN_NAME_IS_FAVOURITE = "favourite";
        public static final String COLUMN_NAME_IMAGE = "image";
    }
}
