package itm.nr.crawler;

/**
 * Helpers of the crawler.
 */
public class Utils {

  /**
   * The directory part of a URL: http://h/a/b.html gives http://h/a/, http://h gives http://h/.
   */
  public static String baseUrlStr(String url) {
    int host = url.indexOf("://");
    int slash = url.lastIndexOf('/');
    if (host < 0 || slash < host + 3) {
      return url + "/";
    }
    return url.substring(0, slash + 1);
  }
}
