package itm.nr.command;

/**
 * A list crawl request kept under its location: the last command (START, STOP, SUSPEND, RESUME or
 * GO) given for it is its type.
 */
public class ItemRecord {
  private String location;
  private String type;

  public ItemRecord(String kind, String location, String type, String scheduleName, String url) {
    this.location = location;
    this.type = type;
  }

  public String getLocation() {
    return location;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
