package itm.nr.http;

/* Stores a name/value pair of request parameters */

class NameValue {

  private String name ;
  private String value ;

  /**
   * Both values are stored as given, including null.
   */
  public NameValue(String name, String value) {

    this.name = name;
    this.value = value;

    return;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value ;
  }

}
