package app.catalog;

import app.search.SearchState;
import file.net.util.EscapingProperties;
import file.net.util.ItemMissingException;
import file.net.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The DatabaseCatalog2 class is a data structure for the information about
 *  the NRIndex found in db.cat
 */

public class DatabaseCatalog2 extends Hashtable implements CatalogConstants
   {

   /**
    * Both paths are relative to the working directory, giving "database/db.cat".
    */
   private static final String      DATABASE_DIR = "database";
   private static final String      CATALOG_FILE = "db.cat";
   private static DatabaseCatalog2  instance;
   private IndexDatabase            defaultDatabase;
   /**
    * Maps database name to directory, and is the map written to db.cat. The Hashtable itself maps
    * the same names to loaded IndexDatabase objects.
    */
   private EscapingProperties       catalog;

   private String logName()
      {
      return "NRIndexCatalog";
      }


   private DatabaseCatalog2()
      {

      catalog = new EscapingProperties();
      IndexDatabase temp;
      Object key;

      try
         {
         catalog.loadFile(DATABASE_DIR + File.separator + CATALOG_FILE);

         for (Enumeration names = catalog.keys(); names.hasMoreElements(); )
            {

            key = names.nextElement();
            try
               {
               // Each entry is loaded without building, so missing info files throw. Such entries
               // are logged and left out of the Hashtable but kept in db.cat.
               temp = new IndexDatabase((String) catalog.get(key), false);
               put(key, temp);
               // If several entries are DEFAULT, the last one enumerated wins, in hash order.
               if (temp.isDefault())
                  {
                  defaultDatabase = temp;
                  }

               }
            catch (IOException ioe)
               {
               Log.log(logName(), ioe, "Failed to create NRIndex for " + key);
               }
            }

         //
         // if no default database defined, select first one we find
         // that is in searchable state
         //
         selectDefault();
         //
         // if we have a default database set, it must be operating
         //
         if (defaultDatabase != null)
            {
            //
            // set searching active
            //
            SearchState.getInstance().setActive(true);
            }
         }

      catch (IOException ioe)
         {
         //
         // database catalog could not be read - write the catalog now
         //
         saveCatalog();
         }
      }


   private String toDirName(String databaseName)
      {
      // Trims and turns spaces into dashes, as " My Index " to "My-Index".
      return databaseName.trim().replace(' ', '-');
      }


   /**
    * The database is put back to AVAILABLE, keeping its allocator, before the default is cleared.
    */
   public void closeDefault() throws IOException
      {
      //
      // if we are closing it or deleting it, we cannot have it as the default
      //
      defaultDatabase.setAvailable();
      defaultDatabase = null;
      }


   /**
    *  Copy the specified database to a new database with the given name, and add
    *  the new database to this database catalog
    *
    * @param   source          the database to copy
    * @param   newName         the name for the copy of the database
    * @return  the database object for the new database
    * @exception  IOException  if the new database cannot be created
    */
   public IndexDatabase copyDatabase(IndexDatabase source, String newName) throws IOException
      {
      IndexDatabase copy;

      String newDir = dirFor(newName);
      copy = source.copyTo(newDir);
      // The copy is added to both maps before the catalog is saved.
      put(newName, copy);
      catalog.put(newName, newDir);
      saveCatalog();
      return copy;
      }


   public void addDatabase(String databaseName) throws IOException
      {
      IndexDatabase newDatabase;

      // Trimmed first, so the name key and the directory derived in toDirName agree.
      databaseName = databaseName.trim();
      String newDir = DATABASE_DIR + "/" + toDirName(databaseName);
      newDatabase = new IndexDatabase(newDir, true);

      put(databaseName, newDatabase);
      catalog.put(databaseName, newDir);
      saveCatalog();
      }


   public void removeDatabase(String databaseName) throws ItemMissingException
      {
      // getDatabase throws ItemMissingException before anything is deleted or unregistered.
      getDatabase(databaseName).deleteContents(true);
      catalog.remove(databaseName);
      remove(databaseName);
      saveCatalog();
      }


   public Vector getNames()
      {
      Vector names = new Vector();

      for (Enumeration elements = keys(); elements.hasMoreElements(); )
         {
         names.addElement((String) elements.nextElement());
         }

      return names;
      }


   /**
    *  Returns the database currently selected as the default database, if there is one.
    */
   public IndexDatabase getDefault() throws ItemMissingException
      {
      if (defaultDatabase == null)
         {
         throw new ItemMissingException("default database");
         }
      return defaultDatabase;
      }


   public IndexDatabase findInverting()
      {
      IndexDatabase answer;

      for (Enumeration indexes = elements(); indexes.hasMoreElements(); )
         {
         answer = (IndexDatabase) indexes.nextElement();
         if (answer.isInverting())
            {
            return answer;
            }
         }
      return null;
      }


   public static DatabaseCatalog2 getInstance()
      {

      if (instance == null)
         {
         instance = new DatabaseCatalog2();
         }
      return instance;
      }


   public IndexDatabase getDatabase(String name) throws ItemMissingException
      {
      IndexDatabase db = (IndexDatabase) get(name);
      if (db == null)
         {
         throw new ItemMissingException(name);
         }
      return db;
      }





   public String dollarName(String name)
      {
      return "$" + name;
      }


   public boolean anyContains(String word)
      {
      for (Enumeration indexes = elements(); indexes.hasMoreElements(); )
         {
         if (((IndexDatabase) indexes.nextElement()).containsWord(word))
            {
            return true;
            }
         }
      return false;
      }


   public String findName(IndexDatabase target)
      {
      String name;

      for (Enumeration names = keys(); names.hasMoreElements(); )
         {
         name = (String) names.nextElement();
         // Matches by object identity, not by equals.
         if (target == (IndexDatabase) get(name))
            {
            return name;
            }
         }
      return null;
      }


   public String dirFor(String name)
      {
      name = name.trim();
      return DATABASE_DIR + "/" + toDirName(name);
      }


   /**
    * If there is no default database, then set the first searchable
    * one we find to be the default.
    */
   public void selectDefault() throws IOException
      {

      IndexDatabase temp;

      // Only runs when no default is set. The first searchable database in hash order is promoted
      // to DEFAULT.
      if (defaultDatabase == null)
         {
         //
         // set first searchable one as default database
         //
         for (Enumeration indexes = elements(); indexes.hasMoreElements(); )
            {
            temp = (IndexDatabase) indexes.nextElement();
            if (temp.isSearchable())
               {
               temp.setDefault();
               defaultDatabase = temp;
               break;
               }
            }
         }
      }


   private void saveCatalog()
      {

      boolean needsCreation = false;
      boolean noProblem;

      // make sure the directory exists

      File dir = new File(DATABASE_DIR);
      if (dir.exists())
         {
         // A plain file named "database" is deleted so a directory can be created in its place.
         if (!dir.isDirectory())
            {
            dir.delete();
            needsCreation = true;
            }
         }
      else
         {
         needsCreation = true;
         }

      if (needsCreation)
         {
         noProblem = dir.mkdir();
         if (!noProblem)
            {
            Log.log(logName(), "Unable to create database directory", 1);
            return;
            }
         }

      try
         {

         catalog.saveFile(DATABASE_DIR + File.separator + CATALOG_FILE, "");

         }
      catch (IOException ioe)
         {
         // Save failures are logged, not thrown, so callers see success.
         Log.log(logName(), ioe, "Unable to save database catalog");
         }
      }


   public void activate(IndexDatabase db) throws IOException
      {
      // The old default is put back to AVAILABLE first. If db is that same database, setDefault
      // then moves it from 5 and keeps its allocator.
      if (defaultDatabase != null)
         {
         defaultDatabase.setAvailable();
         }
      defaultDatabase = db;
      defaultDatabase.setDefault();
      SearchState.getInstance().setActive(true);
      }


   }
