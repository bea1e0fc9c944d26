// Stand-in for the IDE platform's HtmlBuilder: only what this project calls.
package com.intellij.openapi.util.text;

public final class HtmlBuilder {
  private final StringBuilder myHtml = new StringBuilder();

  /** Appends the text, escaped. */
  public HtmlBuilder append(String text) {
    myHtml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    myHtml.append(chunk);
    return this;
  }

  @Override
  public String toString() {
    return myHtml.toString();
  }
}
