// Stand-in for the IDE platform's HtmlChunk: only what this project calls.
package com.intellij.openapi.util.text;

public final class HtmlChunk {
  private final String myHtml;

  private HtmlChunk(String html) {
    myHtml = html;
  }

  public static HtmlChunk p() {
    return new HtmlChunk("<p/>");
  }

  @Override
  public String toString() {
    return myHtml;
  }
}
