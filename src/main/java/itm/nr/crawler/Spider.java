package itm.nr.crawler;

import itm.nr.command.CrawlerThread;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Walks a web site from a start URL, staying under the directory of that URL: each element is an
 * opened connection to the next page. HTML pages are read for their links; every URL found is
 * written once to the list stream. URLs that start with a stop term, and those seen before, are
 * not visited. A limit above zero ends the walk after that many pages.
 */
public class Spider implements Enumeration {

  /**
   * The page handed out last and the base of the walk.
   */
  public static class Item {
    public String thisUrlStr;
    public String baseUrlStr;
  }

  public Item item = new Item();
  /**
   * The pages the caller has read through.
   */
  public Hashtable done = new Hashtable();
  private Vector queue = new Vector();
  private Hashtable seen = new Hashtable();
  private Vector stopTerms;
  private PrintStream listOut;
  private int limit;
  private int count = 0;

  public Spider(String startUrl, Vector stopTerms, PrintStream listOut, CrawlerThread service)
      throws MalformedURLException {
    this(startUrl, 0, stopTerms, listOut, service);
  }

  public Spider(String startUrl, int limit, Vector stopTerms, PrintStream listOut, CrawlerThread service)
      throws MalformedURLException {
    new URL(startUrl);
    this.limit = limit;
    this.stopTerms = stopTerms;
    this.listOut = listOut;
    item.baseUrlStr = Utils.baseUrlStr(startUrl);
    found(startUrl);
  }

  public boolean hasMoreElements() {
    return !queue.isEmpty() && (limit <= 0 || count < limit);
  }

  /**
   * @return the connection to the next page, or null if it cannot be opened.
   */
  public Object nextElement() {
    String url = (String) queue.remove(0);
    item.thisUrlStr = url;
    count++;
    try {
      URLConnection page = new URL(url).openConnection();
      String type = page.getContentType();
      if (null != type && type.startsWith("text/html")) {
        readLinks(page);
        page = new URL(url).openConnection();
      }
      return page;
    } catch (IOException e) {
      return null;
    }
  }

  private void readLinks(URLConnection page) throws IOException {
    final URL context = page.getURL();
    Reader in = new InputStreamReader(page.getInputStream(), "ISO-8859-1");
    HTMLEditorKit.ParserCallback links = new HTMLEditorKit.ParserCallback() {
      public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        link(attributes.getAttribute(tag == HTML.Tag.FRAME ? HTML.Attribute.SRC : HTML.Attribute.HREF));
      }

      public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        handleStartTag(tag, attributes, pos);
      }

      private void link(Object href) {
        if (null == href) {
          return;
        }
        try {
          String url = new URL(context, href.toString()).toExternalForm();
          int anchor = url.indexOf('#');
          found(anchor < 0 ? url : url.substring(0, anchor));
        } catch (MalformedURLException e) {
        }
      }
    };
    try {
      new ParserDelegator().parse(in, links, true);
    } finally {
      in.close();
    }
  }

  /**
   * Lists a URL the first time it is found, and queues it if it is to be visited.
   */
  private void found(String url) {
    if (seen.containsKey(url)) {
      return;
    }
    seen.put(url, url);
    if (null != listOut) {
      listOut.println(url);
    }
    if (!url.startsWith(item.baseUrlStr)) {
      return;
    }
    for (int i = 0; null != stopTerms && i < stopTerms.size(); i++) {
      if (url.startsWith((String) stopTerms.elementAt(i))) {
        return;
      }
    }
    queue.addElement(url);
  }
}
