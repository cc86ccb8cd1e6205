/*
 * Keeps one database's mapping from format names to template file names, stored in the Format.lst
 * file of a given directory. The path constructor loads that file; if loading fails, it writes
 * TemplateCatalog's default table there and reads it back, so a missing list is rebuilt from the
 * defaults. setTemplate checks that the template file exists in the template directory before
 * storing it, and rewrites the file after every change so memory and disk stay in step.
 */
package app.catalog;

import file.net.util.EscapingProperties;
import file.net.util.ItemNotFoundException;
import file.net.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public class FormatTemplate extends EscapingProperties implements CatalogConstants {

    String formatFile;

    public FormatTemplate() {
    }

    public FormatTemplate(String filePath) throws IOException {
        formatFile = new StringBuffer(String.valueOf(filePath)).append(File.separator).append(FORMAT_FILE_NAME).toString();
        try {
            loadFile(formatFile);
        } catch (IOException ioe) {
            Log.log(logName(), new StringBuffer("Could not open format file; ").append(filePath).append(", using default").toString(), 2);
            // The defaults are only saved to this file and then read back, so later edits here do
            // not change the shared default table.
            resetToDefault(TemplateCatalog.getTemplates());
        }
    }

    private String logName() {
        return "FormatTemplate";
    }

    private void resetToDefault(EscapingProperties defProp) throws IOException {
        defProp.saveFile(formatFile, "");
        loadFile(formatFile);
    }

    public String getTemplate(String format) {
        return getProperty(format, "");
    }

    /**
    *	Checks whether the supplied template file name is used
    *	in the format list.
    *	<br>
    *	@param name the template file name.
    *	@return true if the name is used in the format list.
    */
    public boolean hasFileName(String name) {

      // Scans the values rather than the keys, so the match is against template file names such as
      // simple.html.
      Enumeration names = elements();
      while (names.hasMoreElements()) {
        String currName = (String) names.nextElement();
    	if ( currName.equals(name) ) {
    	  return true;
    	}
      }
      return false;
    }

    public void setTemplate(String type, String template)
                throws IOException, ItemNotFoundException {
        String trimTemplate = template.trim();
        // A blank template removes the format's mapping instead of storing an empty value.
        if( trimTemplate.equals("") ) {
            remove(type);
        } else {
            File templateDir = new File(TemplateCatalog.TEMPLATE_DIR, trimTemplate);
            if ( ! templateDir.exists() || ! templateDir.isFile() ) {
                throw new ItemNotFoundException();
            }
            put(type, trimTemplate);
        }
        saveFile(formatFile, "");
    }
}
