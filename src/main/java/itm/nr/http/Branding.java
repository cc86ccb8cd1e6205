package itm.nr.http;

/**
 * Marks the classes that name this server to other servers, such as the User-Agent line a
 * cascaded query sends.
 */
public interface Branding {
}
