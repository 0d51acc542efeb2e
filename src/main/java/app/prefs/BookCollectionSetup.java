package app.prefs;

import app.theme.BookCollection;
import app.theme.StyleValue;

/** Sets up a book collection's colours: it starts from the app's colours that it does not set itself. */
public final class BookCollectionSetup {
    private BookCollectionSetup() {
    }

    public static void prepare(ReaderSettings settings) {
        configure(settings, settings.getBookCollection());
    }

    public static void configure(ReaderSettings settings, BookCollection collection) {
        for (StyleValue colour : settings.getColors()) {
            // Only colours the collection lacks are added, so its own colours win and a second
            // call adds nothing.
            if (collection.find(colour.getName()) == null) {
                collection.add(colour);
            }
        }
    }
}
