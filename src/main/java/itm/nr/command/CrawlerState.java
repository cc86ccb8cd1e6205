package itm.nr.command;

/**
 * The flags the crawler, the file list writer, the indexer and the crawler monitor share: whether
 * NR (the indexer) or the crawler runs, whether the crawler was told to stop, and who set the
 * state last (ON: the writer is changing it, OFF: settled, NONE: an admin handler). Other threads
 * poll these fields in loops, so they are volatile. A requested signal is given by the next
 * change of state. The setters hold the object's lock, so a monitor can test and set the state in
 * one step.
 */
public class CrawlerState {
  public static final int OFF = 0;
  public static final int ON = 1;
  public static final int NONE = 2;

  public static volatile boolean nrRunning = false;
  public volatile boolean signalRequested = false;
  private volatile boolean crawlerRunning = false;
  private volatile boolean crawlerStopped = false;
  private volatile boolean statusChanged = false;
  private volatile int setByWhich = OFF;

  public boolean isNrRunning() {
    return nrRunning;
  }

  public boolean isCrawlerRunning() {
    return crawlerRunning;
  }

  public boolean isCrawlerStopped() {
    return crawlerStopped;
  }

  /**
   * Tells whether the state changed since the last call.
   */
  public synchronized boolean hasStatusChanged() {
    boolean changed = statusChanged;
    statusChanged = false;
    return changed;
  }

  public int getSetByWhich2() {
    return setByWhich;
  }

  public synchronized void setSetByWhich2(int setBy) {
    setByWhich = setBy;
    changed();
  }

  public synchronized void setCrawlerRunning2(boolean running, int setBy) {
    // who set it first: a thread waiting for the flag to drop then sees the new setter
    setByWhich = setBy;
    crawlerRunning = running;
    changed();
  }

  public synchronized void setNrRunning2(boolean running) {
    nrRunning = running;
    changed();
  }

  public synchronized void setCrawlerStop2(boolean stop) {
    crawlerStopped = stop;
    changed();
  }

  private void changed() {
    statusChanged = true;
    signalRequested = false;
  }
}
