/*
 * Exposes four SQLite tables (favorites, saved playlists, searches and bookmarks) to other
 * components through content URIs under one authority. A static UriMatcher maps each table path,
 * and its numeric "/#" single-row form, to an int code. Each CRUD method switches on that code to
 * pick the table, and for single-row URIs adds a condition built from the last path segment.
 * DBHelper builds the schema when a database is first requested. Delete and update always notify
 * observers of the request URI, insert does so only when a row was added, and query registers its
 * cursor on that URI so it hears those notifications.
 */
package com.TorviVel.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * The Class MyProvider.
 *
 */
public class MyProvider extends ContentProvider {

    // constants
    /** The Constant AUTHORITY. */
    private final static String AUTHORITY = "com.TorviVel.sql.my_provider";
    /** The Constant DB_PATH. */
    private final static String DB_PATH = "/";
    /** The Constant DB_NAME. */
    private final static String DB_NAME = "my_media_files";
    /** The Constant DB_VERSION. */
    private final static int DB_VERSION = 2;

    /**
     * Starting from NO_MATCH makes any unregistered path match as -1, which reaches the default
     * branch of every switch below and throws IllegalArgumentException.
     */
    private final static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /** The Constant BASE_URI. */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + DB_PATH);

    /** The Constant PLAYLIST_URI. */
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + DB_PATH + "table_playlist");

    /** The Constant FAVORITE_URI. */
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + DB_PATH + "table_favorite");

    /** The Constant SEARCH_URI. */
    public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + DB_PATH + "table_search");

    /** The Constant BOOKMARK_URI. */
    public static final Uri BOOKMARK_URI = Uri.parse("content://" + AUTHORITY + DB_PATH + "table_bookmark");

    /**
     * Codes come in pairs: the odd code is a whole table and the even code after it is one row of
     * that table, addressed as "table/#".
     */
    private static final int FAVORITES = 1;
    private static final int FAVORITE = 2;
    private static final int SAVED_PLAYLIST = 3;
    private static final int SAVED_SINGLE_PLAYLIST = 4;
    private static final int SEARCH = 5;
    private static final int SINGLE_SEARCH = 6;
    private static final int BOOKMARKS = 7;
    private static final int BOOKMARK = 8;

    // DB Helper class
/**
     * The Class DBHelper.
     */
    private static class DBHelper extends SQLiteOpenHelper {

	/**
	 * Instantiates a new DB helper.
	 * 
	 * @param context
	 *            the context
	 */
	public DBHelper(Context context) {
	    // A null CursorFactory gives the default cursor type. When the stored schema version is
	    // lower than DB_VERSION, SQLiteOpenHelper calls onUpgrade.
	    super(context, DB_NAME, null, DB_VERSION);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	    // IF NOT EXISTS lets onUpgrade rerun all four statements on an existing database without
	    // error; tables already present keep their current columns and rows.
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_bookmark ( _id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER VARCHAR, name VARCHAR, desc VARCHAR, other VARCHAR, type name );");
	    // The UNIQUE title makes inserting a duplicate search fail, so SQLiteDatabase.insert
	    // returns -1 and insert() below returns null; playlist_name on the next line behaves the
	    // same way.
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_search ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR UNIQUE);");
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);");
	    // A track can be a favorite once per type, because of the (track_id, type) pair.
	    // date_added is filled in by SQLite when the caller leaves it out.
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name VARCHAR, other VARCHAR, type VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP,UNIQUE (track_id,type));");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.i("AppProvider", "on upgrade table");
	    // Reusing onCreate only adds tables missing from the older database; nothing is dropped or
	    // altered.
	    this.onCreate(db);
	}
    }

    static {
	// "#" matches only a numeric segment, so ".../table_favorite/42" gives FAVORITE, while
	// ".../table_favorite/abc" gives NO_MATCH and is rejected.
	URI_MATCHER.addURI(AUTHORITY, "table_favorite", FAVORITES);
	URI_MATCHER.addURI(AUTHORITY, "table_favorite" + "/#", FAVORITE);
	URI_MATCHER.addURI(AUTHORITY, "table_playlist", SAVED_PLAYLIST);
	URI_MATCHER.addURI(AUTHORITY, "table_playlist" + "/#", SAVED_SINGLE_PLAYLIST);
	URI_MATCHER.addURI(AUTHORITY, "table_search", SEARCH);
	URI_MATCHER.addURI(AUTHORITY, "table_search" + "/#", SINGLE_SEARCH);
	URI_MATCHER.addURI(AUTHORITY, "table_bookmark", BOOKMARKS);
	URI_MATCHER.addURI(AUTHORITY, "table_bookmark" + "/#", BOOKMARK);
    }
    /**
     * Set in onCreate; every CRUD method opens its database through it.
     */
    private DBHelper dbHelper;

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

	String tableName = "";
	// Whole-table codes pass the caller's selection through unchanged, so a null selection removes
	// every row of the table.
	String extraQuery = selection;
	switch (URI_MATCHER.match(uri)) {
	    case FAVORITES:
		tableName = "table_favorite";
		break;
	    case FAVORITE:
		tableName = "table_favorite";
		// For favorites the URI id is compared with track_id, not _id. Example:
		// ".../table_favorite/42" with selection "type = ?" becomes "type = ? AND track_id = 42".
		final String favID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "track_id" + " = " + favID : selection + " AND "
			+ "track_id" + " = " + favID;
		break;
	    case SAVED_PLAYLIST:
		tableName = "table_playlist";
		break;
	    case SAVED_SINGLE_PLAYLIST:
		tableName = "table_playlist";
		final String playListID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "_id" + " = " + playListID : selection
			+ " AND " + "_id" + " = " + playListID;
		break;
	    case BOOKMARKS:
		tableName = "table_bookmark";
		break;
	    case BOOKMARK:
		tableName = "table_bookmark";
		final String bookmarkID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "_id" + " = " + bookmarkID : selection + " AND "
			+ "_id" + " = " + bookmarkID;
		break;
	    // Search URIs also end up here, so search rows can't be deleted through this provider.
	    default:
		throw new IllegalArgumentException("Wrong URI: " + uri);
	}

	SQLiteDatabase database = dbHelper.getWritableDatabase();
	int delCount = database.delete(tableName, extraQuery, selectionArgs);
	// Observers are notified even when delCount is 0.
	getContext().getContentResolver().notifyChange(uri, null);
	return delCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
	// Whole-table codes return "vnd.android.cursor.dir" types and single-row codes return
	// "vnd.android.cursor.item" types, following the ContentProvider convention for lists versus
	// single items.
	switch (URI_MATCHER.match(uri)) {
	    case FAVORITES:
		return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
	    case FAVORITE:
		return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
	    case SAVED_PLAYLIST:
		return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
	    case SAVED_SINGLE_PLAYLIST:
		return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
	    case SEARCH:
		return "vnd.android.cursor.dir/vnd.endcodedev.all_search";
	    case SINGLE_SEARCH:
		return "vnd.android.cursor.item/vnd.endcodedev.single_search";
	    case BOOKMARKS:
		return "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";
	    case BOOKMARK:
		return "vnd.android.cursor.item/vnd.endcodedev.single_bookmark";
	    default:
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

	// Null values are rejected before the database is opened.
	if (values == null) {
	    throw new NullPointerException();
	}
	SQLiteDatabase database = dbHelper.getWritableDatabase();

	String tableName = "";
	// A single-row URI inserts into the same table as its whole-table form; the id in its path is
	// ignored.
	switch (URI_MATCHER.match(uri)) {
	    case FAVORITES:
	    case FAVORITE:
		tableName = "table_favorite";
		break;
	    case SAVED_PLAYLIST:
	    case SAVED_SINGLE_PLAYLIST:
		tableName = "table_playlist";
		break;
	    case SEARCH:
	    case SINGLE_SEARCH:
		tableName = "table_search";
		break;
	    case BOOKMARKS:
	    case BOOKMARK:
		tableName = "table_bookmark";
		break;
	    default:
		throw new IllegalArgumentException("Invalid Uri: " + uri);
	}

	// SQLiteDatabase.insert returns -1 when the row can't be added, for example on a UNIQUE
	// conflict.
	long rowID = database.insert(tableName, null, values);
	if (rowID > 0) {
	    Uri rowUri = ContentUris.withAppendedId(BASE_URI, rowID);
	    getContext().getContentResolver().notifyChange(uri, null);
	    Log.d("AppProvider", "INSERTED");
	    return rowUri;
	}

	Log.d("AppProvider", "NOT INSERTED");
	// A null return is how callers learn that nothing was inserted; no change notification is
	// sent.
	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
	Log.d("AppProvider", "on create DB");
	// Only the helper is built here. The database file is created or opened later, on the first
	// getReadableDatabase or getWritableDatabase call.
	dbHelper = new DBHelper(getContext());
	return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	String tableName = "";
	// For single-row URIs, appendWhere adds the id condition to the builder, and
	// SQLiteQueryBuilder ANDs it with the caller's selection.
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	String groupBy = null;
	switch (URI_MATCHER.match(uri)) {
	    case FAVORITES:
		// Grouping by track_id returns one row per track, even when the same track is stored under
		// several types. SQLite picks which of those rows supplies the other columns.
		groupBy = "track_id";
		tableName = "table_favorite";
		break;
	    case FAVORITE:
		final String favID = uri.getLastPathSegment();
		// As in delete and update, a favorite's URI id is matched against track_id; the other
		// tables match it against _id.
		qb.appendWhere("track_id" + " =" + favID);
		tableName = "table_favorite";
		break;
	    case SAVED_PLAYLIST:
		tableName = "table_playlist";
		break;
	    case SAVED_SINGLE_PLAYLIST:
		final String playListID = uri.getLastPathSegment();
		qb.appendWhere("_id" + " =" + playListID);
		tableName = "table_playlist";
		break;
	    case SEARCH:
		tableName = "table_search";
		break;
	    case SINGLE_SEARCH:
		final String searchId = uri.getLastPathSegment();
		qb.appendWhere("_id" + " =" + searchId);
		tableName = "table_search";
		break;
	    case BOOKMARKS:
		tableName = "table_bookmark";
		break;
	    case BOOKMARK:
		final String bookmarkID = uri.getLastPathSegment();
		qb.appendWhere("_id" + " =" + bookmarkID);
		tableName = "table_bookmark";
		break;
	    default:
		throw new IllegalArgumentException("Invalid Uri: " + uri);
	}

	qb.setTables(tableName);
	SQLiteDatabase db = dbHelper.getReadableDatabase();
	// groupBy is the GROUP BY clause, null for every table except table_favorite. HAVING is
	// always null.
	Cursor cursor = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);

	// Cursors opened on this URI are told to reload after delete, insert or update notifies the
	// same URI.
	cursor.setNotificationUri(getContext().getContentResolver(), uri);
	return cursor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

	String tableName = "";
	// Whole-table codes pass the caller's selection unchanged, and single-row codes AND an id
	// condition onto it exactly as delete does.
	String extraQuery = selection;

	switch (URI_MATCHER.match(uri)) {
	    case FAVORITES:
		tableName = "table_favorite";
		break;
	    case FAVORITE:
		tableName = "table_favorite";
		final String favID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "track_id" + " = " + favID : selection
			+ " AND " + "track_id" + " = " + favID;
		break;
	    case SAVED_PLAYLIST:
		tableName = "table_playlist";
		break;
	    case SAVED_SINGLE_PLAYLIST:
		tableName = "table_playlist";
		final String playListID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "_id" + " = " + playListID : selection
			+ " AND " + "_id" + " = " + playListID;
		break;
	    case BOOKMARKS:
		tableName = "table_bookmark";
		break;
	    case BOOKMARK:
		tableName = "table_bookmark";
		final String bookmarkID = uri.getLastPathSegment();
		extraQuery = (TextUtils.isEmpty(selection)) ? "_id" + " = " + bookmarkID : selection
			+ " AND " + "_id" + " = " + bookmarkID;
		break;
	    // Search URIs throw here as well, so search rows can't be updated through this provider.
	    default:
		throw new IllegalArgumentException("Wrong URI: " + uri);
	}

	SQLiteDatabase database = dbHelper.getWritableDatabase();
	int updCount = database.update(tableName, values, extraQuery, selectionArgs);
	// Observers are notified even when updCount is 0.
	getContext().getContentResolver().notifyChange(uri, null);
	return updCount;
    }
}
