package file.net.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class FieldProperties extends Properties {

    /**
     * Floor for newly allocated field numbers; the constructor raises it above any number found in
     * the loaded file.
     */
    private int nextNumber = 39;
    private String fileName;
    private boolean exclusive;

    private static final String EXCLUSIVE_KEY = "exclusive";

    private static final String ILLEGAL_CHARS = "=: \t\n\r";

    public FieldProperties () {
        super();
        setExclusive(false);
    }

    /**
     * A missing or unreadable file is not an error here: the instance starts empty and
     * non-exclusive.
     */
    public FieldProperties (String fileName) {

        this.fileName = fileName;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            try {
                load(fis);
            } finally {
                fis.close();
            }

            // The "exclusive" entry lives among the field entries, so its "T"/"F" value is skipped
            // when scanning numbers below.
            String exclusiveStr = (String)get(EXCLUSIVE_KEY);
            if (exclusiveStr == null)
                setExclusive(false);
            else
                exclusive = exclusiveStr.equals("T");

            /*
             * Compute nextNumber based on the field numbers in this file.
             */
            int maxNumber = 1;
            int number = -1;
            Enumeration e = elements();

            while (e.hasMoreElements()) {
                String val = (String)e.nextElement();
                // "T"/"F" is only the exclusive flag, not a field number.
                if (val.equals("T") ||val.equals("F"))
                    continue;
                try {
                    number = Integer.parseInt(val);
                } catch (NumberFormatException nfe) {
                    // Unparsable values are logged and ignored rather than aborting the load.
                    Log.log(getClass().getName(),
                            "Unrecognizable field number in fields file " +
                            fileName + ": " + val, 1);
                    continue;
                }
                if (number > maxNumber)
                    maxNumber = number;
            }
            // For example, if the file holds 3, 50 and 12, nextNumber becomes 51; if all are below
            // 39 it stays 39.
            if (maxNumber >= nextNumber)
                nextNumber = maxNumber + 1;
        } catch (IOException ioe) {
            setExclusive(false);
        }
    }

    public FieldProperties (String fileName, boolean exclusive) {
        this(fileName);
        setExclusive(exclusive);
    }

    /**
     * Rename all keys with illegal characters ("=", ":" or
     * whitespace) by stripping those characters.  If the stripped
     * name is already a key, a number (starting at 2) is appended
     * to it.  For example:
     *
     * A=invalid
     * B or W=valid
     *
     * would be stripped to
     *
     * A=invalid
     * BorW=valid
     */

    public void renameInvalidKeys() {
        // Maps a stripped name to the next suffix to try, so repeated collisions on the same name
        // continue counting instead of restarting at 2.
        Hashtable duplicates = new Hashtable(nextNumber);
        Enumeration e = propertyNames();

        // Keys are removed and added while this enumeration is still open; a renamed key may be
        // visited again.
        while (e.hasMoreElements()) {
            String oldname = (String)e.nextElement();
            String newname = stripIllegalChars(oldname);
            if (newname.equals(oldname)) {
                continue;
            }
            if (containsKey(newname)) { // conflict
                String value = (String)get(oldname);
                remove(oldname);
                int number;
                String append;
                if (! duplicates.containsKey(newname))
                    number = 2;
                else {
                    number = ((Integer)duplicates.get(newname)).intValue();
                    duplicates.remove(newname);
                }
                append = Integer.toString(number);
                // Skips suffixes already in use, e.g. "AB2" existing makes the next conflict on
                // "AB" become "AB3".
                while (containsKey(newname + append)) {
                    number++;
                    append = Integer.toString(number);
                }
                put(newname + append, value);
                Log.log(getClass().getName(), "The field name \"" + oldname +
                        "\" has been changed to \"" + newname + append + "\"",
                        2);
                duplicates.put(newname, new Integer(number + 1));
            }
            else {
                String value = (String)get(oldname);
                remove(oldname);
                put(newname, value);
                Log.log(getClass().getName(), "The field name \"" + oldname +
                        "\" has been changed to \"" + newname + "\"", 2);
            }
            oldname = null;
            newname = null;
        }
    }

    /**
     * Names are upper-cased first, so lookups ignore case. In exclusive mode an unknown name gets
     * 1 and is not stored.
     */
    public byte allocateFieldNumber (String fieldname) {
        fieldname = fieldname.toUpperCase();

        if (!containsKey(fieldname)) {
            /*
             * If we're in exclusive mode, then fieldnumber 1 is always
             * allocated.
             */
            if (exclusive)
                return 1;

            /*
             * XXX - this isn't thread-safe: the check and the increment
             * of nextNumber are not atomic.
             */
            put(fieldname, new Integer(nextNumber).toString());
            nextNumber++;
        }

        /*
         * The stored value is the field number as a decimal string.
         */
        return (byte)Integer.parseInt((String)get(fieldname));
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void store() throws IOException {
        // Properties built with no file name cannot be stored without saveAs.
        if (fileName == null)
            throw new IOException();
        // Keys are cleaned before writing so the saved file parses back with the same names.
        renameInvalidKeys();
        FileOutputStream fos = new FileOutputStream(fileName);
        save(fos, "");
        fos.close();
    }

    public void saveAs(String fileName) throws IOException {
        this.fileName = fileName;
        store();
    }

    /**
     * Keeps the field and the stored "T"/"F" entry in step so store() persists the flag.
     */
    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        remove(EXCLUSIVE_KEY);
        put(EXCLUSIVE_KEY, ((this.exclusive) ? "T" : "F"));
    }

    private String stripIllegalChars(String oldname) {
        int length = oldname.length();
        StringBuffer sb = new StringBuffer(length + 1);
        int i;
        char c;

        for (i = 0; i < length; i++) {
            c = oldname.charAt(i);
            if (ILLEGAL_CHARS.indexOf(c) == -1) { // legal
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
