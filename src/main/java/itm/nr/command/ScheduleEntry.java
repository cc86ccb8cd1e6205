/*
 * Holds one scheduled item, made of a time, a label, a priority and a url. Entries are ordered by
 * time and compared field by field for equality.
 */
package itm.nr.command;

import java.util.Date;

public class ScheduleEntry implements CommandCodes {
  
  public Date date;
  public String label;
  public int priority;
  public String url;
  
  public ScheduleEntry(Date date, String label, int priority, String url) {
    this.date = date;
    this.label = label;
    this.priority = priority;
    this.url = url;
  }
  
  /**
   * Both comparisons are strict, so two entries with the same time are neither before nor after
   * each other.
   */
  public boolean isBefore(ScheduleEntry se) {
    return date.before(se.date);
  }
  
  public boolean isAfter(ScheduleEntry se) {
    return date.after(se.date);
  }
  
  public boolean equals(Object obj)
  {
    if ((null == obj) || !(obj instanceof ScheduleEntry))
    {
      return false;
    }
    ScheduleEntry se;
    se = (ScheduleEntry)obj;
    if (priority != se.priority)
    {
      return false;
    }
    // Dates are compared through toString, which has seconds resolution, so times that differ only
    // in milliseconds count as equal.
    if (!date.toString().equals(se.date.toString()))
    {
      return false;
    } 
    if (!label.equals(se.label))
    {
      return false;
    }
    if (!url.equals(se.url))
    {
      return false;
    } 
    return true;
  }
   
  public static boolean isValidPriority(int priority) {
    // Valid priorities are 0 through 6 inclusive; for example, 7 and -1 are rejected.
    if ((priority < TYPE_0) || (priority > TYPE_6)) {
      return false;
    }
    return true;
  }
   
  public String toString() {
    return date + " " + priority + " " + url + " " + label;
  }
}
