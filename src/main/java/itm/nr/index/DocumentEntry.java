package itm.nr.index;

import app.htmlreader.ConnectionConstants;
import file.net.util.ItemNotFoundException;
import file.net.util.ServerConfig;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class DocumentEntry implements Cloneable, ConnectionConstants{
    private URL url;
    private short documentType = 0;
    private int recordDefinition = 1;

    
    /**
     * Reset the information in the DocumentEntry set all fields to default values
     */
    public void reset()
    {
        url = null;
        documentType = 0;
        recordDefinition = 1;
    }

    /**
     * Create a new and exact copy of a DocumentEntry 
     * @return new DocumentEntry reference or null if cloning failed or URL was malformed
     */
    public synchronized Object clone()
    {
        DocumentEntry o;
        try {
            o = (DocumentEntry) super.clone();
            if ( url != null)
                o.url = new URL( url.toString());
            o.documentType = documentType;
            o.recordDefinition = recordDefinition;
            return o;
        } catch (MalformedURLException e) {
            return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public short getDocumentType()
    {
        return documentType;
    }

    public int getRecordDefinition() {
        return recordDefinition;
    }

    public URL getUrl()
    {
        return url;
    }

    /**
     * Read a document entry from a stream
     * @param in    DataInputStream to be read from
     * @throws IOException
     * @throws ItemNotFoundException if the line does not contain three or four fields 
     */
    public void readFrom(DataInputStream in) throws IOException, ItemNotFoundException
    {
        String line = in.readLine();
        if (line == null)
            throw new EOFException();
        
        StringTokenizer st = new StringTokenizer( line);
        // A list line has four whitespace-separated fields and writeTo writes three; only the
        // first three are used: the URL, the document type and the record definition.
        if(st.countTokens() != 3 && st.countTokens() != 4)
            throw new ItemNotFoundException("Missing fields in document list file " + line);
       
        url = new URL( st.nextToken());
        documentType = (short) Integer.parseInt( st.nextToken() );
        recordDefinition = Integer.parseInt( st.nextToken() );
    }

    /**
     * Write a document entry to a stream
     * @param out   stream to be written to
     * @throws IOException
     */
    public void writeTo(PrintStream out) throws IOException
    {
        out.print( url);
        out.print( " ");
        out.print( documentType);
        out.print( " ");
        out.println( recordDefinition);
    }
    
    /**
     * A stored type other than 0 is kept; otherwise the type comes from the URL, for example 1 for
     * an http root or an html page and 2 for an unknown suffix. The record definition is updated
     * from the result in both cases.
     */
    public short computeDocumentType() {
        short value = documentType;
        // derive the type from the URL when it is not yet known
        if (documentType == 0) {
            if (url.getProtocol().equalsIgnoreCase("http") && url.getFile().equals("/"))
                value = 1;
            else {
                String lowerUrl = url.toString().toLowerCase();
                if (lowerUrl.endsWith(".html") || lowerUrl.endsWith(".htm") || lowerUrl.endsWith(".shtml"))
                    value = 1;
                else if (lowerUrl.endsWith(".ps") || lowerUrl.endsWith(".gs"))
                    value = 3;
                else if (lowerUrl.endsWith(".pdf"))
                    value = 6;
                else if (lowerUrl.endsWith(".doc"))
                    value = 9;
                else if (lowerUrl.endsWith(".xml"))
                    value = 10;
                else if (lowerUrl.endsWith(".xls"))
                    value = 11;
                else if (lowerUrl.endsWith(".xlw"))
                	value = 12;
                else if (lowerUrl.endsWith(".ppt"))
                	value = 13;
                else
                    value = 2;
            }
        }

        updateRecordDefinition( value);
        return value;
    }

    public void dump(PrintStream out)
    {
        if (url != null)
            out.println( "url_: " + url.toString());
        else
            out.println( "url_: null");
        out.println( "documentType_: " + documentType);
        out.println( "recordDefinition_: " + recordDefinition);
    }

    public void setDocumentType(short documentType)
    {
        this.documentType = documentType;
    }
    
    public void setUrl(URL url)
    {
        this.url = url;
    }

    
    /**
     * Makes sure the result has "://" after the protocol, rebuilding it when the URL string lacks
     * that form.
     */
    public String toString() {
        String out = url.toString();
        String protocol = url.getProtocol();
        if (out.startsWith(protocol + "://"))
            return out;
        else {
            int start = protocol.length() + 1;
            int size = out.length();
            return protocol + "://" + out.substring(start,size);
        }
    }

    /**
     * Sets the record definition to 4 for type 5 when page-on-demand is enabled, for type 6 when
     * PDF paging is on, and always for type 7. Other types leave it unchanged.
     */
    private void updateRecordDefinition( int value)
    {
        if ( !ServerConfig.getPageOnDemand().equals("None") && value == 5) {
            recordDefinition = 4;
        }

        if (ServerConfig.isPdfPaging() && (value == 6))
            recordDefinition = 4;

        if (value == 7)
            recordDefinition = 4;
    }
}
