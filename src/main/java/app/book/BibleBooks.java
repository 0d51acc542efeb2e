package app.book;

import app.util.TextUtils;

/**
 * Static lookup over the BOOKS table. Every finder scans the rows in order, compares field 0
 * ignoring case and stops at the first match, so book codes must stay unique. Book numbers are not
 * contiguous: 1-2 front matter, 11-49 OT, 80-97 DC, 140-166 NT, 500-504 back matter.
 */
public abstract class BibleBooks
{   
    // Field 0: book code used as the lookup key
    // Field 1: short abbreviation, e.g. Gen
    // Field 2: full book name
    // Field 3: book number
    // Field 4: testament: OT, NT, DC or blank for other sections
    // Field 5: book group, e.g. Pentateuch or Gospel
    // Field 6: number of chapters

	private static final String[][] BOOKS = new String[][]
    {   
        // front/intro matter
        {"FRT", "", "", "1", "", "", ""},
        {"INT", "", "", "2", "", "", ""},


        // OT Pentateuch
        {"GEN", "Gen", "Genesis", "11", "OT", "Pentateuch", "50"},
        {"EXO", "Exod", "Exodus", "12", "OT", "Pentateuch", "40"},
        {"LEV", "Lev", "Leviticus", "13", "OT", "Pentateuch", "27"},
        {"NUM", "Num", "Numbers", "14", "OT", "Pentateuch", "36"},
        {"DEU", "Deut", "Deuteronomy", "15", "OT", "Pentateuch", "34"},
        
        // OT Historical
        {"JOS", "Josh", "Joshua", "16", "OT", "Historical", "24"},
        {"JDG", "Judg", "Judges", "17", "OT", "Historical", "21"},
        {"RUT", "Ruth", "Ruth", "18", "OT", "Historical", "4"},
        {"1SA", "1Sam", "1 Samuel", "19", "OT", "Historical", "31"},
        {"2SA", "2Sam", "2 Samuel", "20", "OT", "Historical", "25"},
        {"1KI", "1Kgs", "1 Kings", "21", "OT", "Historical", "22"},
        {"2KI", "2Kgs", "2 Kings", "22", "OT", "Historical", "25"},
        {"1CH", "1Chr", "1 Chronicles", "23", "OT", "Historical", "29"},
        {"2CH", "2Chr", "2 Chronicles", "24", "OT", "Historical", "36"},
        {"EZR", "Ezra", "Ezra", "25", "OT", "Historical", "10"},
        {"NEH", "Neh", "Nehemiah", "26", "OT", "Historical", "13"},
        {"EST", "Esth", "Esther", "27", "OT", "Historical", "16"},

        // OT Wisdom / Poetry
        {"JOB", "Job", "Job", "28", "OT", "PoetryWisdom", "42"},
        {"PSA", "Ps", "Psalms", "29", "OT", "PoetryWisdom", "150"},
        {"PRO", "Prov", "Proverbs", "30", "OT", "PoetryWisdom", "31"},
        {"ECC", "Eccl", "Ecclesiastes", "31", "OT", "PoetryWisdom", "14"},
        {"SNG", "Song", "Song of Songs", "32", "OT", "PoetryWisdom", "8"},

        // OT Major Prophets
        {"ISA", "Isa", "Isaiah", "33", "OT", "MajorProphet", "66"},
        {"JER", "Jer", "Jeremiah", "34", "OT", "MajorProphet", "52"},
        {"LAM", "Lam", "Lamentations", "35", "OT", "MajorProphet", "5"},
        {"EZK", "Ezek", "Ezekiel", "36", "OT", "MajorProphet", "48"},
        {"DAN", "Dan", "Daniel", "37", "OT", "MajorProphet", "14"},
        
        // OT Minor Prophets
        {"HOS", "Hos", "Hosea", "38", "OT", "MinorProphet", "14"},
        {"JOL", "Joel", "Joel", "39", "OT", "MinorProphet", "4"},
        {"AMO", "Amos", "Amos", "40", "OT", "MinorProphet", "9"},
        {"OBA", "Obad", "Obadiah", "41", "OT", "MinorProphet", "1"},
        {"JON", "Jonah", "Jonah", "42", "OT", "MinorProphet", "4"},
        {"MIC", "Mic", "Micah", "43", "OT", "MinorProphet", "7"},
        {"NAM", "Nah", "Nahum", "44", "OT", "MinorProphet", "3"},
        {"HAB", "Hab", "Habbakuk", "45", "OT", "MinorProphet", "3"},
        {"ZEP", "Zeph", "Zephaniah", "46", "OT", "MinorProphet", "3"},
        {"HAG", "Hag", "Haggai", "47", "OT", "MinorProphet", "2"},
        {"ZEC", "Zech", "Zechariah", "48", "OT", "MinorProphet", "14"},
        {"MAL", "Mal", "Malachi", "49", "OT", "MinorProphet", "4"},

        // Deuterocanonical / Apocrypha
        {"TOB", "Tob", "Tobit", "80", "DC", "Deuterocanonical", "14"},
        {"JDT", "Jdt", "Judith", "81", "DC", "Deuterocanonical", "16"},
        {"ESG", "EsthGr", "Greek Esther", "82", "DC", "Deuterocanonical", "10"},
        {"WIS", "Wis", "Wisdom", "83", "DC", "Deuterocanonical", "19"},
        {"SIR", "Sir", "Sirach", "84", "DC", "Deuterocanonical", "51"},
        {"BAR", "Bar", "Baruch", "85", "DC", "Deuterocanonical", "6"},
        {"LJE", "EpJer", "Letter of Jeremiah", "86", "DC", "Deuterocanonical", "1"},
        {"S3Y", "PsAzar", "Prayer of Azariah", "87", "DC", "Deuterocanonical", "1"},
        {"SUS", "Sus", "Susanna", "88", "DC", "Deuterocanonical", "1"},
        {"BEL", "Bel", "Bel and the Dragon", "89", "DC", "Deuterocanonical", "1"},
        {"1MA", "1Macc", "1 Maccabees", "90", "DC", "Deuterocanonical", "16"},
        {"2MA", "2Macc", "2 Maccabees", "91", "DC", "Deuterocanonical", "15"},
        {"1ES", "1Esd", "1 Esdras", "92", "DC", "Deuterocanonical", "9"},
        {"MAN", "PrMan", "Prayer of Manasseh", "93", "DC", "Deuterocanonical", "1"},
        {"PS2", "AddPs", "Psalm 151", "94", "DC", "Deuterocanonical", "1"},
        {"3MA", "3Macc", "3 Maccabees", "95", "DC", "Deuterocanonical", "7"},
        {"2ES", "2Esd", "2 Esdras", "96", "DC", "Deuterocanonical", "16"},
        {"4MA", "4Macc", "4 Maccabees", "97", "DC", "Deuterocanonical", "18"},

        // NT Gospels
        {"MAT", "Matt", "Matthew", "140", "NT", "Gospel", "28"},
        {"MRK", "Mark", "Mark", "141", "NT", "Gospel", "16"},
        {"LUK", "Luke", "Luke", "142", "NT", "Gospel", "24"},
        {"JHN", "John", "John", "143", "NT", "Gospel", "21"},
        
        // NT History
        {"ACT", "Acts", "Acts", "144", "NT", "Acts", "28"},

        // NT Epistles
        {"ROM", "Rom", "Romans", "145", "NT", "PaulineEpistle", "16"},
        {"1CO", "1Cor", "1 Corinthians", "146", "NT", "PaulineEpistle", "16"},
        {"2CO", "2Cor", "2 Corinthians", "147", "NT", "PaulineEpistle", "13"},
        {"GAL", "Gal", "Galatians", "148", "NT", "PaulineEpistle", "6"},
        {"EPH", "Eph", "Ephesians", "149", "NT", "PaulineEpistle", "6"},
        {"PHP", "Phil", "Philippians", "150", "NT", "PaulineEpistle", "4"},
        {"COL", "Col", "Colossians", "151", "NT", "PaulineEpistle", "4"},
        {"1TH", "1Thess", "1 Thessalonians", "152", "NT", "PaulineEpistle", "5"},
        {"2TH", "2Thess", "2 Thessalonians", "153", "NT", "PaulineEpistle", "3"},
        {"1TI", "1Tim", "1 Timothy", "154", "NT", "PaulineEpistle", "6"},
        {"2TI", "2Tim", "2 Timothy", "155", "NT", "PaulineEpistle", "4"},
        {"TIT", "Titus", "Titus", "156", "NT", "PaulineEpistle", "3"},
        {"PHM", "Phlm", "Philemon", "157", "NT", "PaulineEpistle", "1"},
        {"HEB", "Heb", "Hebrews", "158", "NT", "GeneralEpistle", "13"},
        {"JAS", "Jas", "James", "159", "NT", "GeneralEpistle", "5"},
        {"1PE", "1Pet", "1 Peter", "160", "NT", "GeneralEpistle", "5"},
        {"2PE", "2Pet", "2 Peter", "161", "NT", "GeneralEpistle", "3"},
        {"1JN", "1John", "1 John", "162", "NT", "GeneralEpistle", "5"},
        {"2JN", "2John", "2 John", "163", "NT", "GeneralEpistle", "1"},
        {"3JN", "3John", "3 John", "164", "NT", "GeneralEpistle", "1"},
        {"JUD", "Jude", "Jude", "165", "NT", "GeneralEpistle", "1"},

        // NT Apocalypse
        {"REV", "Rev", "Revelation", "166", "NT", "Revelation", "22"},
        
        // back matter
        {"BAK", "", "Back Matter", "500", "", "", ""},
        {"CNC", "", "Concordance", "501", "", "", ""},
        {"GLO", "", "Glossary", "502", "", "", ""},
        {"TDX", "", "Topical Index", "503", "", "", ""},
        {"NDX", "", "Names Index", "504", "", "", ""}
    };
	
    // find the full book name for a book code like GEN
    // returns an empty string when the code is unknown
	public static String findFullName(String code)
	{   
        // Stays empty for an unknown or null code, because equalsIgnoreCase(null) is false. FRT
        // and INT also have an empty name, so an empty result does not by itself mean the code is
        // unknown.
        String result = "";

        // walk the static book table
		for (String book[] : BOOKS)
		{   
            // compare the book code column against the requested code
            if (book[0].equalsIgnoreCase(code))
            {
                // First match wins. Any code added later with the same letters in another case
                // would never be reached.
                result = book[2];
                break;
            }
        }
                
		return result;
    }
    
    // fetch testament classification for a book code
    // examples include OT NT DC and blank for other sections see BOOKS
	public static String findTestament(String code)
	{   
        // Stays empty for unknown codes, and front and back matter rows also store a blank
        // testament. Callers cannot tell the two cases apart.
        String result = "";

        for (String book[] : BOOKS)
		{   
			if (book[0].equalsIgnoreCase(code))
			{   
				// Only OT, NT, DC or blank appear in this column. isBiblical and its helpers
				// compare against exactly these strings.
				result = book[4];
                break;
			}
        }
        
        return result;
    }
    
    // resolve the stored chapter count for a book code
    // returns zero when the code is not in the table
	public static int findChapterCount(String code)
	{   
        // Zero covers two cases: an unknown code, and a known row with a blank chapter column. For
        // example, findChapterCount("BAK") is 0, as is findChapterCount("XYZ").
        int result = 0;

        for (String book[] : BOOKS)
		{   
			if (book[0].equalsIgnoreCase(code))
			{   
                // column 6 is a numeric string; convert it when not blank
                String value = book[6];

                // This guard is needed because Integer.parseInt("") throws NumberFormatException.
                // Any non-blank value in column 6 must be a plain decimal number, or this call
                // throws.
                if (TextUtils.isNotBlank(value))
                    result = Integer.parseInt(value);

				break;
            }
        }
        
        return result;
    }
    
    // map an abbreviation like Gen back to the book code
    // returns null when the abbreviation is unknown
	public static String findCodeByAbbreviation(String abbreviation)
	{   
        // Unlike the other finders, this returns null rather than an empty string when nothing
        // matches. The match ignores case, so "gen" resolves to GEN.
        String result = null;

        for (String book[] : BOOKS)
		{   
            // field 1 holds the abbreviation
			if (book[1].equalsIgnoreCase(abbreviation))
			{   
				result = book[0];
				break;
            }
        }
        
        return result;
    }

    // return the book group from column 5 like Pentateuch or Gospel
	public static String findGroup(String code)
	{   
        // Blank for unknown codes and for front and back matter rows, which have no group.
        String result = "";

        for (String book[] : BOOKS)
		{   
            if (book[0].equalsIgnoreCase(code))
            {
                result = book[5];
                break;
            }
        }
        
        return result;
    }
    
    // true when the code belongs to the New Testament, Old Testament or deuterocanon
	public static boolean isBiblical(String code)
	{   
        // False for unknown codes and for front and back matter such as FRT or GLO. Each call may
        // scan the table up to three times, once per testament check.
        return isNewTestament(code) || isOldTestament(code) || isDeuterocanonical(code);
    }

    // true when the table marks the row as deuterocanonical
	public static boolean isDeuterocanonical(String code)
	{   
        // findTestament never returns null, only a table value or "", so calling equals on its
        // result cannot throw.
        return findTestament(code).equals("DC");
    }

    // true when the table assigns the New Testament
	public static boolean isNewTestament(String code)
	{   
        return findTestament(code).equals("NT");
    }

    // true when the table assigns the Old Testament
	public static boolean isOldTestament(String code)
	{   
        return findTestament(code).equals("OT");
    }    
}
