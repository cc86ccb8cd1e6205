package itm.nr.http;

/**
 * One phrase to highlight: its word count, its words joined by single blanks, and the phrase as
 * it was given.
 */
public class PhraseInfo {

  private int tokenCount ;
  private String collapsedPhrase ;
  private String phrase ;

  public PhraseInfo(int tokenCount, String collapsedPhrase, String phrase) {
    this.tokenCount = tokenCount ;
    this.collapsedPhrase = collapsedPhrase ;
    this.phrase = phrase ;
  }

  public int getTokenCount() {
    return tokenCount ;
  }

  public String getCollapsedPhrase() {
    return collapsedPhrase ;
  }

  public String getPhrase() {
    return phrase ;
  }

}
