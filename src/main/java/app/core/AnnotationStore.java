package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import app.host.SqlUtils;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;

/**
 * The user's bookmarks, highlights and notes in the program's database: table "annotations", one row an
 * annotation with the columns of Annotation.toMap(). A deleted one stays as a row marked deleted.
 */
public class AnnotationStore {
    public static final String TABLE = "annotations";
    private static final String[] COLUMNS = {"type", "text", "title", "date", "color", "ref", "section", "deleted"};

    private final QuizDao dao;

    public AnnotationStore(Context context, QuizDao dao) {
        this.dao = dao;
    }

    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db = dao.getDatabase();
        if (!SqlUtils.tableExists(db, TABLE)) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, type TEXT, text TEXT, title TEXT,"
                    + " date TEXT, color TEXT, ref TEXT, section TEXT, deleted TEXT)");
        }
        return db;
    }

    /** The annotations not deleted, in the order they were stored. */
    public AnnotationList loadAll() {
        AnnotationList list = new AnnotationList();
        Cursor cursor = getDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                Map map = new HashMap();
                for (int i = 0; i < COLUMNS.length; i++) {
                    if (!cursor.isNull(i)) {
                        map.put(COLUMNS[i], cursor.getString(i));
                    }
                }
                Annotation annotation = new Annotation(null);
                annotation.fromMap(map);
                if (!annotation.isDeleted() && annotation.getType() != null) {
                    list.add(annotation);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Keeps a new annotation: a row of its map form. */
    public void save(Annotation annotation) {
        getDatabase().insert(TABLE, null, toValues(annotation));
    }

    private static ContentValues toValues(Annotation annotation) {
        ContentValues values = new ContentValues();
        for (Object entry : annotation.toMap().entrySet()) {
            values.put((String) ((Map.Entry) entry).getKey(), String.valueOf(((Map.Entry) entry).getValue()));
        }
        return values;
    }

    /** Marks the stored annotation of the same type, place and date deleted. */
    public void delete(Annotation annotation) {
        annotation.setDeleted(true);
        update(annotation);
    }

    /** Rewrites the stored annotation of the same type, place and date (its text changed, or deleted). */
    public void update(Annotation annotation) {
        StringBuilder where = new StringBuilder("type = ?");
        java.util.List<String> args = new java.util.ArrayList<String>();
        args.add(annotation.getType().getCode());
        where.append(annotation.hasSection() ? " AND section = ?" : " AND section IS NULL");
        if (annotation.hasSection()) {
            args.add(annotation.getSection());
        }
        where.append(annotation.hasDate() ? " AND date = ?" : " AND date IS NULL");
        if (annotation.hasDate()) {
            args.add(annotation.getFormattedDate());
        }
        ContentValues values = toValues(annotation);
        // a note's text emptied is kept empty (the map form leaves blank text out)
        values.put("text", annotation.getText());
        getDatabase().update(TABLE, values, where.toString(), args.toArray(new String[0]));
    }
}
