package itm.nr.command;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The dates of the scheduler, in local time as one token, e.g. 2024-05-31T18:30:00.
 */
public class DateUtil {
  public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

  /**
   * @exception IllegalArgumentException if the text is not a date of this form.
   */
  public static Date parseDate(String text) {
    SimpleDateFormat format = new SimpleDateFormat(PATTERN);
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text, position);
    if (null == date || position.getIndex() != text.length()) {
      throw new IllegalArgumentException("Not a date: " + text);
    }
    return date;
  }

  public static String formatDate(Date date) {
    return new SimpleDateFormat(PATTERN).format(date);
  }
}
