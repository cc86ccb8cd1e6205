/*
 * Holds the shared default format table, which maps SIMPLE to simple.html and EXPANDED to
 * expanded.html, and lists the files in the template directory. Loading the class creates that
 * directory if it is absent, and saveFormatList writes the defaults as a new database's
 * Format.lst.
 */
package app.catalog;

import file.net.util.EscapingProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
*	TemplateCatalog keeps the default format templates and lists
*	the templates in the template directory.
*/
public class TemplateCatalog implements CatalogConstants {

    private final static EscapingProperties templates = new EscapingProperties();

    static {
        File templateDir = new File(TEMPLATE_DIR);
        if(!templateDir.exists()) {
            templateDir.mkdir();
        }
        templates.put("SIMPLE","simple.html");
        templates.put("EXPANDED","expanded.html");
    }

    private static String catalogName() {
        return "FormatTemplateCatalog";
    }

    public static void saveFormatList(String actDBDir) throws IOException {
        templates.saveFile(new StringBuffer(String.valueOf(actDBDir)).append(File.separator).
            append(CatalogConstants.FORMAT_FILE_NAME).
            toString(), "");
    }

    public static Vector listTemplates() {
        Vector result = new Vector();
        File dir = new File(TEMPLATE_DIR);
        String[] children = dir.list();
        for(int i = 0; i < children.length; i++) {
            // Skips hidden entries and subdirectories, so only plain template files are returned,
            // in the order the file system lists them.
            if(!children[i].startsWith(".") &&
                !new File(TEMPLATE_DIR, children[i]).isDirectory()) {
                result.addElement(children[i]);
            }
        }
        return result;
    }

    public static EscapingProperties getTemplates() {
        // Returns the shared table itself, so a caller's changes alter the defaults that
        // saveFormatList later writes.
        return templates;
    }

    public static boolean hasTemplate(String fileName) {
        DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
        if(catalog.anyContains(fileName)) {
            return true;
        } else {
            return false;
        }
    }

}
