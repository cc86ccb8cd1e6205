/*
 * Seven integer codes, 0 through 6; ScheduleEntry.isValidPriority accepts exactly this range as
 * schedule priorities.
 */
package itm.nr.command;

public interface CommandCodes {
  public static final int TYPE_0 = 0;
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
}
