/*
 * Keeps quiz progress in a "quiz" table, one row per event: "S" rows record a score with its date,
 * and "U" rows record that answers were unlocked. load reads every row and replays it onto the
 * matching book content's quiz. saveScore and saveUnlock update the in-memory quiz first, then
 * append a row and create the table if it is missing. The database comes from a quiz DAO reached
 * by casting the application context to DaoProvider, and it is cached once non-null. Failures are
 * logged and reported as false, never thrown.
 */
package quiz2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

import app.core.DaoProvider;
import app.core.QuizDao;

import quiz.Quiz;

import app.plan.Plan;
import app.util.DateUtil;
import app.host.SqlUtils;
import app.book.Book;
import app.book.BookContent;
import app.book.Module;

/**
 * 
 * Quiz Storage handles passing information to and from the quiz database.
 * 
 */
public class QuizStorage
{

	private final Book book;
	private final Context context;
	private SQLiteDatabase database;
	/**
	 * Stays true until a read completes, so a failed or skipped load can be retried by calling
	 * load again.
	 */
	private boolean pending = true;

	/**
	 * @param context
	 * @param book
	 */
	public QuizStorage( Context context, Book book )
	{
		// Kept as the application context, which getDao later casts to DaoProvider.
		this.context = context.getApplicationContext();
		this.book = book;
	}

	/**
	 * @param db
	 */
	private void createTableIfMissing( SQLiteDatabase db )
	{
		if( !SqlUtils.tableExists( db, "quiz" ) ) {
			db.execSQL( createTableSql() );
		}
	}

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------
	// Getters

	private QuizDao getDao()
    {
		// A ClassCastException here is raised inside the try blocks of load and the save methods,
		// where it is logged.
		DaoProvider provider = ( DaoProvider ) this.context;
		return provider.getQuizDao();
    }

	/**
	 * @param date
	 * @return
	 */
	private String formatDate( Date date )
	{
		return Plan.dateTimeFormat().format( date );
	}

	/**
	 * @return
	 */
	private Book getBook()
	{
		return this.book;
	}

	private SQLiteDatabase getDatabase()
	{
		// Only a non-null database is cached; a null result is requested again on the next call.
		if( this.database == null ) {
			this.database = getDao().getDatabase();
		}

		return this.database;
	}

	/**
	 * @return
	 */
	private String createTableSql()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "CREATE TABLE quiz (" );
		buffer.append( "    id INTEGER PRIMARY KEY," );
		buffer.append( " " );
		// bc holds the module name and book holds the book id; together they locate the book
		// content when rows are read back.
		buffer.append( "    bc TEXT," );
		buffer.append( "     book TEXT," );
		buffer.append( "     action TEXT," );
		buffer.append( "     score INTEGER," );
		buffer.append( "     date DATETIME" );
		buffer.append( ")" );
		buffer.append( ";" );

		return buffer.toString();
	}

	/**
	 * @param db
	 */
	private void readAll( SQLiteDatabase db )
	{
		int count;

		// A missing table means nothing has been saved yet; the method returns and load still
		// clears pending.
		if( SqlUtils.tableExists( db, "quiz" ) ) {

			Cursor cursor = db.rawQuery( "SELECT * FROM quiz", null );

			count = cursor.getCount();
			// The do-while reads the first row before calling moveToNext, so an empty cursor must
			// be skipped here.
			if( count > 0 ) {

				cursor.moveToFirst();

				do {

					String moduleId = cursor.getString( cursor.getColumnIndexOrThrow( "bc" ) );
					String bookId = cursor.getString( cursor.getColumnIndexOrThrow( "book" ) );
					String action = cursor.getString( cursor.getColumnIndexOrThrow( "action" ) );

					BookContent bc = getBook().findBookContent( moduleId, bookId );
					// Rows whose module or book no longer resolves, or whose action is null, are
					// skipped, and actions other than "U" and "S" change nothing.
					if( ( action != null ) && ( bc != null ) ) {

						if( action.equals( "U" ) ) {
							bc.getQuiz().setShowAnswers( true );
						} else if( action.equals( "S" ) ) {

							int score = cursor.getInt( cursor.getColumnIndexOrThrow( "score" ) );
							
							String dateString = cursor.getString( cursor.getColumnIndexOrThrow( "date" ) );

							// Dates are read with Quiz.parseDate, while the save methods write
							// them through Plan.dateTimeFormat.
							Date date = Quiz.parseDate( dateString );

							bc.getQuiz().addAttempt( score, date );
							
						}
					}

				} while( cursor.moveToNext() );
			}

			cursor.close();
		}
	}

	public boolean isPending()
	{
		return this.pending;
	}
	
	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------
	// Public

	public void load()
	{
		if( isPending() ) {
			try {
			  SQLiteDatabase db = getDatabase();
			  if( db != null ) {
				  readAll( db );
				  // Set only after readAll returns; an exception or a null database leaves it
				  // true.
				  this.pending = false;
			  }
			}
			catch( Exception e ) {

				String message = "";

				if( e.getMessage() != null ) {
					message = e.getMessage();
				}

				Log.e( "AB-Quiz", "Failed to read quiz info from database: " + message );
			}
		}
	}

	/**
	 * @param module
	 * @param bc
	 * @param score
	 * @return
	 */
	public boolean saveScore( Module module, BookContent bc, int score )
	{
		// Stays true unless an exception is caught, including when getDatabase returns null and no
		// row is written.
		boolean result = true;

		Log.i( "AB-Quiz", "Saving score to Quiz Database: " + bc.getBookId() );

		// Added in memory before the write, so the attempt stays even if the write throws and
		// false is returned.
		bc.getQuiz().addAttempt( score, DateUtil.now() );

		try {
			SQLiteDatabase db = getDatabase();
			if( db != null ) {
				createTableIfMissing( db );
				ContentValues values = new ContentValues();
				values.put( "bc", module.getModuleName() );
				values.put( "book", bc.getBookId() );
				values.put( "action", "S" );
				values.put( "score", score );
				values.put( "date", formatDate( DateUtil.now() ) );
				db.insert( "quiz", null, values );
			}
		}
		catch( Exception e ) {
			result = false;
			String message = "";
			if( e.getMessage() != null ) {
				message = e.getMessage();
			}
			Log.e( "AB-Quiz", "Failed to save score to quiz database: " + message );
		}

		return result;
	}

	/**
	 * @param module
	 * @param bc
	 * @return
	 */
	public boolean saveUnlock( Module module, BookContent bc )
	{
		boolean result = true;

		Log.i( "AB-Quiz", "Saving Unlock to Quiz Database: " + bc.getBookId() );

		// Set before the write, as in saveScore, so the answers show even when the save fails.
		bc.getQuiz().setShowAnswers( true );

		try {
			SQLiteDatabase db = getDatabase();
			if( db != null ) {
				createTableIfMissing( db );
				ContentValues values = new ContentValues();
				values.put( "bc", module.getModuleName() );
				values.put( "book", bc.getBookId() );
				values.put( "action", "U" );
				// Unlock rows store 0 as the score; readAll never reads the score for "U" rows.
				values.put( "score", 0 );
				values.put( "date", formatDate( DateUtil.now() ) );
				db.insert( "quiz", null, values );
			}
		}
		catch( Exception e ) {
			result = false;
			String message = "";
			if( e.getMessage() != null ) {
				message = e.getMessage();
			}
			Log.e( "AB-Quiz", "Failed to save to quiz database: " + message );
		}

		return result;
	}

}
