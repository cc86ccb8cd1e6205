package itm.nr.index;

import app.htmlreader.ConnectionConstants;
import app.htmlreader.ExtractionResult;
import itm.nr.tree.ContentTableEntry;
import dorlerix.TreeIndexBase;
import dorlerix.TreeIndexFactory;
import file.net.util.ConfigException;
import file.net.util.DocumentPath;
import file.net.util.FileExtent;
import file.net.util.Log;
import file.net.util.VarIntCodec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Reads a ".mv" file: a small header, then fixed 8-byte entries indexed by document ID, then a
 * data area of separator-delimited text records.
 */
public class MasterVector implements ConnectionConstants {
    protected static final String TAG_URL = "<3>";
    protected static final String TAG_COUNT = "<8>";
    protected static final String TAG_RANK = "<9>";
    protected static final String TAG_SHORT = "<10>";
    protected static final String TAG_DOC_TYPE = "<11>";
    protected static final String TAG_FLAGS = "<12>";
    protected static final String TAG_TITLE = "<13>";
    protected static final String TAG_DESCRIPTION = "<14>";
    protected static final String TAG_DATE = "<15>";
    protected static final String TAG_TOKEN_LENGTHS = "<16>";
    protected static final String TAG_TOKENS = "<17>";
    protected static final String FIELD_SEPARATOR = "\0";
    protected static final String LINE_SEPARATOR = "\n";
    protected static final String VALID_SUFFIX = "valid";

    private RandomAccessFile file;
    private int entryBase;
    private int dataOffset;
    private int secondaryBase; // starting point on the second index
    protected byte keySize;
    protected int entryCount;
    protected byte[] signatureA = { (byte) 0x41, (byte) 0xf4, 0, 0, 0 }; 
    protected byte[] signatureB = { (byte) 0x43, (byte) 0xdb, 0, 0, 0 }; 

    public MasterVector() {
    }

    /**
     * The header is key size (1 byte), version (1 byte), entry count and data offset (4 bytes
     * each); from version 2 a secondary base int follows. Entries start right after the header, so
     * entryBase is 10 bytes for version 1 and 14 otherwise.
     */
    public MasterVector(String filePath) throws IOException {
        String fullPath = filePath + ".mv";
        try {
            file = new RandomAccessFile(fullPath, "r");
        } catch (IOException e) {
            throw new IOException("MV constructor: opening file " + e);
        }
        int version;
        try {
            keySize = file.readByte();
            version = file.readByte();
            entryCount = file.readInt();
            dataOffset = file.readInt();
            // secondaryBase stays -1 for version 1 files, which carry no secondary base field.
            if (version > 1)
                secondaryBase = file.readInt();
            else
                secondaryBase = -1;
            entryBase = (int) file.getFilePointer();
        } catch (IOException e) {
            close();
            throw new IOException("MV constructor: reading " + e);
        }
    }

    private String logName() {
        return "MasterVector";
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Delete entries from Content File and from Vector File
     * This will find all documents to delete in Content Table and then erase
     * the corresponding entries in the Vector file
     *  
     * @param indexPath
     * - Path for the index files including prefix
     * @param indexType
     * - prefix for the path
     * @param d
     * - deletelist
     */
    static public void deleteEntries(String indexPath, String indexType, DeleteList d) {
        String validPath = indexPath + VALID_SUFFIX;
        String targetPath = indexPath + indexType;
        String url;
        TreeIndexBase validCT = null;
        ContentTableEntry validCTEntry;

        try {
            // Opening Content Table
            validCT = TreeIndexFactory.open(validPath);
            validCT.loadAccelerator();
            // Preparing Content Table Entry
            validCTEntry = new ContentTableEntry();
          
            // Loop for every deleted document
            while (d.hasMoreElements()) {
                validCTEntry.reset();
                url = d.nextElement().toString();
                // the tree holds each URL in the form the builder wrote it: DocumentEntry.toString
                try {
                    DocumentEntry key = new DocumentEntry();
                    key.setUrl(new URL(url));
                    url = key.toString();
                } catch (MalformedURLException e) {
                }
                validCTEntry.url = url;
                // Fetch entry from content table
                validCT.find(validCTEntry);
                // If entry was found -> Delete entry now!
                if ( validCTEntry.found )
                    deleteEntry( targetPath, validCTEntry.docId);
                else
                    Log.log("Deleting Entries: ","Could not find " + validCTEntry.url + " --> Did not delete!", 2);
            }
        } catch (Exception e) {
            Log.log("** Error within Delete Entry -> Problems with openning/reading the valid CT!! ", e, "");
        } finally {
            // Close the Content Table
            if (validCT != null) {
                try {
                    validCT.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Marks a document deleted by negating its data offset, then negates the counters of the
     * chained chunk entries that follow it.
     */
    private static void deleteEntry(String filePath, int docID) throws IOException {
        int dataOffset = -1;
        int entryBase;

        RandomAccessFile afile;
        try {
            afile = new RandomAccessFile(filePath, "rw");
        } catch (IOException e) {
            throw new IOException("MV deleteEntry: opening file " + e);
        }
        try {
        try {
            afile.readByte(); // key size
            int version = afile.readByte();
            afile.readInt(); // entry count
            afile.readInt(); // data offset
            // The header length depends on the version, so the optional field must be skipped to
            // find where entries begin.
            if (version > 1)
                afile.readInt(); // secondary base
            entryBase = (int) afile.getFilePointer();
        } catch (IOException e) {
            throw new IOException("MV deleteEntry: reading header " + e);
        }
        
        // Each entry is 8 bytes, so document 3 starts 24 bytes past entryBase.
        int offset = docID * 8;
        afile.seek(offset + entryBase);
        dataOffset = afile.readInt(); // Read positive/negative value + reading actual position
        int counterSize = afile.readInt(); //read counter class (values 1 - n)
        // Walk back to the entry whose counter is non-zero
        while (counterSize == 0) {
            docID--;
            if (docID < 0) { // Document ID out of range!
                afile.close();
                return;
            }
            offset = docID * 8;
            afile.seek(offset + entryBase);
            dataOffset = afile.readInt();
            counterSize = afile.readInt(); // Read for next round
        }

        // Continue...
        afile.readInt();
        int length_increment = afile.readInt(); // read length of the document

        // Delete the existing entry & its chunks
        if (dataOffset >= 0) {
            // Mark deleted in header!
            afile.seek(offset + entryBase);
            // Stored as -offset-1 so that offset 0 also becomes negative; an offset of 100 is
            // written as -101.
            afile.writeInt(-1 * dataOffset - 1);
          
            int i = 1;
            // Follow the chained chunks while the length is zero
            while (length_increment == 0) {
                afile.seek( offset + entryBase + i*8);
                counterSize = afile.readInt();
               
                if ( counterSize >= 0){
                    // Invalidate Information
                    // Write byte & length information...delete by setting to negative!
                    afile.seek( offset + entryBase + i * 8);
                    // Uses the same -n-1 encoding as the header, so a counter of 0 becomes -1.
                    afile.writeInt( -1 * counterSize -1);
    
                    i++;
                    afile.readInt();
                    afile.readInt();
                    length_increment = afile.readInt();
               }
            }
        }

        } finally {
            afile.close();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    /**
     * Read a single MasterVector entry
     * @param path      Specifies URL of information to be read & a short number for extended information (0 for whole document)
     * @param result    Destination for read information
     * @return          true if record could be found, false otherwise
     * @throws ConfigException
     * @throws IOException
     */
    public boolean readEntry( DocumentPath path, ExtractionResult result ) throws ConfigException, IOException {
        // A zero entry count is taken to mean the file was never opened through the path
        // constructor.
        if (entryCount == 0)
            throw new IOException("Master Vector not initialized for read");
        result.reset();
        // Extract document ID from a given URL path information
        int docID = new DocumentPath(path, 0, keySize - 1).toInt();
        if (docID >= entryCount)
            throw new ConfigException();

        byte[] temporary = new byte[5];
        VarIntCodec.encodeVarInt( Constants.getValue(), temporary);
        // The encoded config value must start with one of the two signatures; with signature A the
        // entry count may not exceed that value.
        if ((!VarIntCodec.equalPrefix( signatureB, temporary)) && (!VarIntCodec.equalPrefix( signatureA, temporary))) {
            Log.log(logName(), "MasterVectorConfig is corrupted!", 1);
            throw new ConfigException();
        } else if (VarIntCodec.equalPrefix( signatureA, temporary) && (entryCount > Constants.getValue())) {
            Log.log(logName(), "There are too many entries in the MV.", 1);
            throw new ConfigException();
        }

        int termCount = 0, recordDefinition = 0, rank = -1;
        int dataOffset = -1;
        int offset = docID * 8;
        String terms = "";
        String termLengths = "";

        // read header information (starting point of document information)
        file.seek(offset + entryBase);
        dataOffset = file.readInt();
        // A negative offset marks an entry removed by deleteEntry, which reads as "not found".
        if (dataOffset < 0)
            return false;

        // read document information
        file.seek(dataOffset + this.dataOffset);
        String line = file.readLine();
        if (line == null)
            throw new IOException();

        // Each record is one line of fields split by NUL, and each field starts with a numeric
        // tag.
        StringTokenizer st = new StringTokenizer(line, FIELD_SEPARATOR);
        // extract all requested information
        String token;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token.startsWith(TAG_COUNT)) {
                termCount = Integer.parseInt(token.substring(TAG_COUNT.length()));
                recordDefinition = 1;
            } else if (token.startsWith(TAG_URL)) {
                String sURL;
                sURL = token.substring(TAG_URL.length());
                result.setUrl(new URL(sURL));
            } else if (token.startsWith(TAG_RANK)) {
                rank = Integer.parseInt(token.substring(TAG_RANK.length()));
            } else if (token.startsWith(TAG_SHORT)) {
                result.setDocumentType((short) Integer.parseInt(token.substring(TAG_SHORT.length())));
            } else if (token.startsWith(TAG_TOKEN_LENGTHS)) {
                termLengths = token.substring(TAG_TOKEN_LENGTHS.length());
            } else if (token.startsWith(TAG_TOKENS)) {
                terms = token.substring(TAG_TOKENS.length());
            } else if (token.startsWith(TAG_DOC_TYPE)) {
                result.setDocumentSize(Integer.parseInt(token.substring(TAG_DOC_TYPE.length())));
            } else if (token.startsWith(TAG_TITLE)) {
                result.setTitle(token.substring(TAG_TITLE.length()));
            } else if (token.startsWith(TAG_DESCRIPTION)) {
                result.setContents(token.substring(TAG_DESCRIPTION.length()));
            } else if (token.startsWith(TAG_DATE)) {
                result.setPage(Integer.parseInt(token.substring(TAG_DATE.length())));
            }
        }

        // extract terms based on the lengths of each term
        int termLengthValue;
        int term = 0;
        int sumTermLengths = 0;
        // Term lengths are fixed 4-digit decimal fields; "00030005" gives terms of length 3 and 5,
        // cut one after another from the terms string.
        for (int i = 0; i < termLengths.length() / 4; i++) {
            termLengthValue = Integer.parseInt(termLengths.substring(i * 4, i * 4 + 4));
            sumTermLengths += termLengthValue;
            result.setContentAt(i, terms.substring(term, sumTermLengths));
            term += termLengthValue;
        }

        DocumentPath suffix = new DocumentPath(path, keySize, -1);
        FileExtent record = new FileExtent();
        if (suffix.length > 0) {
            if (recordDefinition == 0)
                throw new ConfigException();
            int config = suffix.toInt();
            // The sub-record index must be below the rank read from the record; its extent is the
            // pair of ints at termCount + config*8 + secondaryBase.
            if ((rank >= 0) && (config < rank)) {
                int secondary = termCount + config * 8 + secondaryBase;
                file.seek(secondary);
                record.offset = file.readInt();
                record.size = file.readInt();
            } 
            else
                throw new ConfigException();
        } else {
            //store total count of terms
            if (result.getDocumentType() == 5)
                record.offset = result.getPage();
            else
                record.offset = 0;
            record.size = result.getDocumentSize();
        }
        result.addRecord(record);
        return true;
    }
}
