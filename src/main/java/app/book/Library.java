/*
 * Scans the asset tree once, in the constructor, and keeps what it finds: modules in sorted folder
 * order, and the plan file paths from every folder, even folders whose module ends up with no
 * book. Each book gets its asset path set before it is handed to the ContentLoader's loadNames,
 * and that same loader is given out later through getContentLoader. The current module starts as
 * the first module kept, or null when none is, and callers may replace it.
 */
package app.book;

import android.content.res.AssetManager;
import app.format.NoteStore;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The modules of the program: one for each folder under assets/books, one book for each book file in it. */
public class Library {
    public static final String BOOKS_FOLDER = "books";

    private final List<Module> modules = new ArrayList<Module>();
    private final List<String> planFiles = new ArrayList<String>();
    private final ContentLoader contentLoader;
    private Module currentModule;

    public Library(AssetManager assets, NoteStore noteStore) throws IOException {
        this.contentLoader = new ContentLoader(assets, noteStore);
        for (String folder : list(assets, BOOKS_FOLDER)) {
            Set<String> files = list(assets, BOOKS_FOLDER + "/" + folder);
            Module module = new Module(folder);
            for (String file : files) {
                if (ContentLoader.isBookFile(file)) {
                    // Only the text after the last dot is cut, so "ps.1.txt" becomes the entry
                    // "ps.1".
                    BookContent book = module.addEntry(file.substring(0, file.lastIndexOf('.')));
                    book.setLocation(BOOKS_FOLDER + "/" + folder + "/" + file);
                    this.contentLoader.loadNames(book);
                } else if (ContentLoader.isPlanFile(file)) {
                    this.planFiles.add(BOOKS_FOLDER + "/" + folder + "/" + file);
                }
            }
            if (module.hasEntries()) {
                this.modules.add(module);
            }
        }
        this.currentModule = this.modules.isEmpty() ? null : this.modules.get(0);
    }

    // the names directly under a folder, sorted (some asset managers list the files below it as paths)
    private static Set<String> list(AssetManager assets, String folder) throws IOException {
        Set<String> names = new TreeSet<String>();
        for (String path : assets.list(folder)) {
            // The paths "a/x" and "a/y" both give "a", which the set keeps once.
            names.add(path.split("/")[0]);
        }
        return names;
    }

    public List<Module> getModules() {
        // This is the internal list itself, not a copy, so a caller that changes it changes the
        // library.
        return this.modules;
    }

    public Module findModule(String name) {
        for (Module module : this.modules) {
            // Case is ignored and the first match in list order wins; a null name matches nothing
            // and gives null.
            if (module.getModuleName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    /** The asset paths of the reading plan files beside the books. */
    public List<String> getPlanFiles() {
        return this.planFiles;
    }

    public Module getCurrentModule() {
        return this.currentModule;
    }

    public void setCurrentModule(Module module) {
        this.currentModule = module;
    }

    public ContentLoader getContentLoader() {
        return this.contentLoader;
    }
}
