package itm.nr.pdfparse;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The document level of a PDF file: its cross-reference tables and trailer, its page tree, and
 * the loading of a page into a renderer. Objects are parsed (by Parser) when a reference is first
 * resolved. Cross-reference streams and encryption are not read.
 */
class PdfParser {
    private static final String rootKey = "/Root".intern();
    private static final String infoKey = "/Info".intern();
    private static final String pagesKey = "/Pages".intern();
    private static final String kidsKey = "/Kids".intern();
    private static final String countKey = "/Count".intern();
    private static final String prevKey = "/Prev".intern();
    private static final String contentsKey = "/Contents".intern();

    private SeekableSource source;
    /** object number to file offset, and to the object once parsed */
    private Hashtable offsets = new Hashtable();
    private Hashtable objects = new Hashtable();
    private PdfDict trailer;

    /**
     * Open a PDF document: read the cross-reference tables from the last one back along /Prev.
     * 
     * @throws PdfException
     *             if the source is not a PDF document or its tables cannot be read
     */
    PdfParser(SeekableSource src) throws PdfException {
        source = src;
        try {
            src.open();
            long size = src.size();
            if (!readText(0, (int) Math.min(size, 1024)).contains("%PDF-"))
                throw new PdfException("Not a PDF document");
            int tail = (int) Math.min(size, 1024);
            String end = readText(size - tail, tail);
            int at = end.lastIndexOf("startxref");
            if (at < 0)
                throw new PdfException("No startxref in the PDF document");
            Object xref = new Parser(new Lexer(new SubStream(src, (int) (size - tail + at + 9), -1, null))).readObject();
            Hashtable seen = new Hashtable();
            RefResolver.setDocument(this);
            while (xref instanceof Integer && seen.put(xref, xref) == null) {
                PdfDict t = readXref(((Integer) xref).intValue());
                if (trailer == null)
                    trailer = t;
                xref = t.getRaw(prevKey);
            }
            if (trailer == null)
                throw new PdfException("No cross-reference table in the PDF document");
        } catch (IOException ex) {
            throw new PdfException(ex.getMessage());
        } catch (RuntimeException ex) {
            throw new PdfException("Bad cross-reference table: " + ex);
        }
    }

    private String readText(long pos, int len) throws IOException {
        byte[] buf = new byte[len];
        source.seek(pos);
        int n = 0, r;
        while (n < len && (r = source.read(buf, n, len - n)) > 0)
            n += r;
        return new String(buf, 0, n, "ISO-8859-1");
    }

    /**
     * Read one cross-reference table and return its trailer. Entries already known come from a
     * newer table and stay.
     */
    private PdfDict readXref(int pos) throws PdfException {
        Parser p = new Parser(new Lexer(new SubStream(source, pos, -1, null)));
        if (!"xref".equals(p.readObject()))
            throw new PdfException("No cross-reference table at " + pos);
        Object obj;
        while ((obj = p.readObject()) instanceof Integer) {
            int first = ((Integer) obj).intValue();
            int count = ((Integer) p.readObject()).intValue();
            for (int i = 0; i < count; i++) {
                Object offset = p.readObject();
                p.readObject();
                Integer num = Integer.valueOf(first + i);
                if ("n".equals(p.readObject()) && !offsets.containsKey(num))
                    offsets.put(num, offset);
            }
        }
        if (!"trailer".equals(obj) || !((obj = p.readObject()) instanceof PdfDict))
            throw new PdfException("No trailer at " + p.getOffset());
        return (PdfDict) obj;
    }

    /**
     * Return the object a reference names, parsing it at its offset the first time.
     */
    Object getObject(PdfRef ref) {
        Integer num = Integer.valueOf(ref.num);
        Object obj = objects.get(num);
        if (obj != null)
            return obj;
        Object offset = offsets.get(num);
        if (!(offset instanceof Integer))
            return null;
        Parser p = new Parser(new Lexer(new SubStream(source, ((Integer) offset).intValue(), -1, null)));
        p.readObject();
        p.readObject();
        if (!"obj".equals(p.readObject())) {
            Log2.log(((Integer) offset).intValue(), "No object " + ref);
            return null;
        }
        obj = p.readObject();
        if (obj != null)
            objects.put(num, obj);
        return obj;
    }

    private PdfDict getPages() {
        Object obj = trailer.get(rootKey);
        if (obj instanceof PdfDict && (obj = ((PdfDict) obj).get(pagesKey)) instanceof PdfDict)
            return (PdfDict) obj;
        return null;
    }

    int getPageCount() {
        RefResolver.setDocument(this);
        PdfDict pages = getPages();
        Object count = (pages == null) ? null : pages.get(countKey);
        return (count instanceof Integer) ? ((Integer) count).intValue() : 0;
    }

    /**
     * Return the document information dictionary (/Info of the trailer), or null.
     */
    Object getTrailer() {
        RefResolver.setDocument(this);
        return trailer.get(infoKey);
    }

    /**
     * Interpret page number <code>page</code> (from 1) into a renderer. A page that does not exist
     * comes out empty.
     */
    void loadPage(OutputDevice renderer, int page, int dpi, int rotate, boolean clip) {
        RefResolver.setDocument(this);
        PdfDict node = getPages();
        PageBox box = null;
        int skip = page - 1;
        // Go down the page tree, each level handing its inherited values on through a PageBox.
        Object kids;
        while (node != null && (kids = node.get(kidsKey)) instanceof ContentSet) {
            box = new PageBox(box, node);
            ContentSet list = (ContentSet) kids;
            PdfDict next = null;
            for (int i = 0; i < list.size() && next == null; i++) {
                if (!(list.get(i) instanceof PdfDict))
                    continue;
                PdfDict kid = (PdfDict) list.get(i);
                Object count = (kid.get(kidsKey) instanceof ContentSet) ? kid.get(countKey) : Integer.valueOf(1);
                int n = (count instanceof Integer) ? ((Integer) count).intValue() : 0;
                if (skip < n)
                    next = kid;
                else
                    skip -= n;
            }
            node = next;
        }
        if (node == null || skip != 0) {
            PdfError.report("No page " + page);
            node = new PdfDict();
        }
        box = new PageBox(box, node);
        new ContentStreamProcessor(renderer, page, box.getResources(), box.getRotation() + rotate,
                box.getMediaMin(), box.getMediaMax(), clip && box.hasCropBox(), box.getCropMin(),
                box.getCropMax(), dpi).processPageContents(node.get(contentsKey));
    }
}
