package itm.nr.http;

/**
 * Marks the classes that write the HTML pages of the HTTP search service.
 */
public interface HtmlConstants {
}
