package itm.nr.http;

/**
 * A phrase to highlight: the number of its words, the words joined by spaces as they are looked
 * for in the page text, and the phrase as the request wrote it (words joined by '=').
 */
class PhraseInfo {

  private int tokenCount;
  private String collapsedPhrase;
  private String phrase;

  PhraseInfo(int tokenCount, String collapsedPhrase, String phrase) {
    this.tokenCount = tokenCount;
    this.collapsedPhrase = collapsedPhrase;
    this.phrase = phrase;
  }

  int getTokenCount() {
    return tokenCount;
  }

  String getCollapsedPhrase() {
    return collapsedPhrase;
  }

  String getPhrase() {
    return phrase;
  }
}
