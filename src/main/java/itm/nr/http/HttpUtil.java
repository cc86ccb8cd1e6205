package itm.nr.http;

import file.net.util.HttpConstants;
import file.net.util.LineDataInput;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the HTTP services: the request line, response headers, error pages and MIME types.
 */
public class HttpUtil implements HttpConstants {

  /**
   * Reads the request line and skips the header lines up to the blank line that ends them, so
   * the whole request is read before the answer. Returns "" when the input ends first.
   */
  public static String readRequestLine(InputStream in) throws IOException {
    LineDataInput input = (in instanceof LineDataInput) ? (LineDataInput)in : new LineDataInput(in);
    String requestLine = "";
    try {
      requestLine = input.readLine();
      if (requestLine == null)
        return "";
      for (String header = requestLine; header != null && header.length() > 0; )
        header = input.readLine();
    }
    catch (EOFException e) {
      // the client sent no (more) header lines
    }
    return requestLine;
  }

  /**
   * The response header: 200 OK, or a 302 redirect when location is not empty. The
   * Content-Length line is sent only for a length above 0.
   */
  public static byte[] httpHeader(String mimeType, int contentLength, String location) {
    StringBuffer sb = new StringBuffer("HTTP/").append(httpVersion);
    if (location != null && location.length() > 0)
      sb.append(" 302 Found").append(crlf).append("Location: ").append(location).append(crlf);
    else
      sb.append(" 200 OK").append(crlf);
    sb.append("Content-Type: ").append(mimeType).append(crlf);
    if (contentLength > 0)
      sb.append("Content-Length: ").append(contentLength).append(crlf);
    return toBytes(sb.append(crlf).toString());
  }

  /**
   * A whole error response: the status line, the header and a short page naming the error.
   */
  public static byte[] errorPage(int code, String reason, String detail) {
    String title = code + " " + reason;
    return response(code + " " + reason, "<html><head><title>" + title + "</title></head><body><h2>"
        + title + "</h2>" + detail + "</body></html>");
  }

  /**
   * A whole response for a document that is not on the current disc: it asks for the disc that
   * holds path and links to the document's other location, altUrl.
   */
  public static byte[] cdPromptResponse(String path, String altUrl) {
    return response("404 Not Found", "<html><head><title>Document not on this disc</title></head><body>"
        + "<h2>Document not on this disc</h2>" + path + " is not on the disc in the drive. Insert the disc"
        + " that holds it, or open it at <a href=\"" + altUrl + "\">" + altUrl + "</a>.</body></html>");
  }

  private static byte[] response(String status, String page) {
    return toBytes("HTTP/" + httpVersion + " " + status + crlf + "Content-Type: " + mimeHtml + crlf
        + "Content-Length: " + toBytes(page).length + crlf + crlf + page);
  }

  public static byte[] toBytes(String s) {
    return s.getBytes();
  }

  /**
   * The MIME type chosen by the file name's extension; "text/html" for .htm and .html.
   */
  public static String mimeType(String path) {
    String name = path.toLowerCase();
    if (name.endsWith(".htm") || name.endsWith(".html"))
      return mimeHtml;
    if (name.endsWith(".txt"))
      return mimePlainText;
    if (name.endsWith(".gif"))
      return mimeGif;
    if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
      return mimeJpg;
    if (name.endsWith(".pdf"))
      return "application/pdf";
    return mimeOctetStream;
  }
}
