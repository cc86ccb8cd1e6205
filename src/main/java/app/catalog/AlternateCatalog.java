package app.catalog;

import file.net.util.ItemNotFoundException;
import file.net.util.Tokenizer;
import file.net.util.EscapingProperties;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Class AlternateCatalog contains static methods for managing information about servers
 *  that contain alternate files (that is, files in other databases which should be
 *  substituted for files found in this database).
 */

public class AlternateCatalog
   {


   private static final String      ALT_SRV_FILE = "Alt.srv";
   private static final String      ALT_CAT_FILE = "etc" + File.separator + "Alt.cat";
   /**
    * One-entry cache keyed on the identity of the last database asked for. Any change to Alt.srv
    * or Alt.cat through this class clears it.
    */
   private static IndexDatabase     currentDatabase = null;
   private static Vector            cachedAlternates;



   /**
    *  Returns a vector of FormatEntry objects describing the servers that
    *  are configured as alternates for the given database and are also in Alt.cat
    */
   public static Vector getAlternateServers(IndexDatabase db)
           throws IOException, ItemNotFoundException
      {

      // Returns the cached Vector itself, so every caller for the same database shares one list.
      if (currentDatabase == db)
         {
         //
         // use cached list
         //
         return cachedAlternates;
         }
      //
      // Load list of servers defined for this index as alternates
      //
      String directory = db.getDirectory();
      if (directory == null)
         {
         throw new ItemNotFoundException();
         }
      EscapingProperties serverList = new EscapingProperties();
      serverList.loadFile(directory + File.separator + ALT_SRV_FILE);
      //
      // Get list of all configured alternates
      //
      Vector all = loadAlternates();
      //
      // Need to pull out only those in the serverList
      //
      Vector items = new Vector();
      FormatEntry host;
      for (int i = 0;i < all.size();i++)
         {
         host = (FormatEntry) all.elementAt(i);
         // Alt.srv keys have the form "host:port". Only their presence matters; values are written
         // empty.
         if (serverList.containsKey(host.host + ":" + host.port))
            {
            items.addElement(host.clone());
            }
         }
      //
      // cache new list & return it
      //
      currentDatabase = db;
      cachedAlternates = items;
      return items;
      }


   /**
    *  Returns a vector of FormatEntry objects describing all configured alternate servers
    */
   public static Vector loadAlternates() throws IOException
      {

      EscapingProperties altProperties = new EscapingProperties();
      altProperties.loadFile(ALT_CAT_FILE);
      Vector items = new Vector();
      FormatEntry item;
      Vector params;
      String line;
      String key;
      int posn;
      for (Enumeration keys = altProperties.propertyNames();keys.hasMoreElements();)
         {
         key = (String) keys.nextElement();
         item = new FormatEntry();
         // Keys in Alt.cat have the form "host:port", split at the first colon. Keys without a
         // colon, and keys with a non-numeric port, are skipped.
         posn = key.indexOf(':');
         if (posn >= 0)
            {
            item.host = key.substring(0, posn);
            try
               {
               item.port = Integer.parseInt(key.substring(posn + 1));
               }
            catch (NumberFormatException nfe)
               {
               continue;
               }
            line = altProperties.getProperty(key);
            // The value is "start end timeout T|F [file]", as "1 100 30 T" for start 1, end 100,
            // timeout 30, active.
            params = Tokenizer.tokenize(line);
            try
               {
               item.start = Integer.parseInt((String) params.elementAt(0));
               item.end = Integer.parseInt((String) params.elementAt(1));
               item.timeout = Integer.parseInt((String) params.elementAt(2));
               // Only exactly "T" marks the entry active.
               if (((String) params.elementAt(3)).equals("T"))
                  {
                  item.active = true;
                  }
               else
                  {
                  item.active = false;
                  }
               try
                  {
                  item.file = (String) params.elementAt(4);
                  }
               catch (ArrayIndexOutOfBoundsException e)
                  {
                  item.file = null;
                  }
               }
            catch (ArrayIndexOutOfBoundsException e)
               {
               // Fewer than four tokens, or a non-numeric number, drops the entry.
               // Vector.elementAt throws ArrayIndexOutOfBoundsException past the end.
               continue;
               }
            catch (NumberFormatException e)
               {
               continue;
               }
            items.addElement(item);
            }
         }
      return items;
      }


   /**
    *  Returns true if the host/port combination is in Alt.cat
    */
   public static boolean hasAlternate(String host, int port)
      {
      // Re-reads Alt.cat on every call. An unreadable file means no alternate.
      EscapingProperties props = new EscapingProperties();
      try
         {
         props.loadFile(ALT_CAT_FILE);
         }
      catch (IOException ioe)
         {
         return false;
         }
      return props.containsKey(host + ":" + String.valueOf(port));
      }


   /**
    *  Add or remove the specified host/port combination as an alternate server for the
    *  specified database.
    */
   public static void setAlternate(String dbName, String host, int port, boolean remove)
           throws IOException, ItemNotFoundException
      {
      DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
      IndexDatabase db = catalog.getDatabase(dbName);
      String directory = db.getDirectory();
      if (directory == null)
         {
         throw new ItemNotFoundException();
         }
      EscapingProperties props = new EscapingProperties();
      // A missing or unreadable Alt.srv starts as an empty list and is created on save.
      try
         {
         props.loadFile(directory + File.separator + ALT_SRV_FILE);
         }
      catch (IOException ioe)
         {}
      String key = host + ":" + String.valueOf(port);
      if (remove)
         {
         props.remove(key);
         }
      else
         {
         props.put(key, "");
         }
      props.saveFile(directory + File.separator + ALT_SRV_FILE, "");
      // The cached list may belong to this database, so it is dropped.
      currentDatabase = null;
      cachedAlternates = null;
      }


   /**
    *  Add, update or remove a server in the Alt.cat file.  A removed server is
    *  also removed as an alternate from every database.
    */
   public static void saveAlternate(FormatEntry entry, boolean remove) throws IOException
      {
      EscapingProperties altProperties = new EscapingProperties();
      try
         {
         altProperties.loadFile(ALT_CAT_FILE);
         }
      catch (IOException ioe)
         {}
      String key = entry.host + ":" + String.valueOf(entry.port);
      if (remove)
         {
         // Removing a server also takes it out of every database's Alt.srv. Databases that cannot
         // be found are skipped.
         altProperties.remove(key);
         DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
         Vector databases = catalog.getNames();
         String dbName;
         for (int i = 0;i < databases.size();i++)
            {
            try
               {
               dbName = (String) databases.elementAt(i);
               setAlternate(dbName, entry.host, entry.port, true);
               }
            catch (ItemNotFoundException infe)
               {}
            }
         }
      else
         {
         String doIt;
         if (entry.active)
            {
            doIt = "T";
            }
         else
            {
            doIt = "F";
            }
         // Only four tokens are written, so saving an entry drops any file token already stored
         // for that key.
         altProperties.put(key, String.valueOf(entry.start) + " " +
                           String.valueOf(entry.end) + " " +
                           String.valueOf(entry.timeout) + " " +
                           doIt);
         }
      altProperties.saveFile(ALT_CAT_FILE, "");
      currentDatabase = null;
      cachedAlternates = null;
      }

   }
