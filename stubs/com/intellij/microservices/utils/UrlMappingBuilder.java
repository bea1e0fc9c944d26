// Stand-in for the microservices plug-in's UrlMappingBuilder: only what this project calls; segments are joined with
// one '/' between them.
package com.intellij.microservices.utils;

public class UrlMappingBuilder {
  private final StringBuilder myUrl = new StringBuilder();
  private boolean myEmpty = true;

  public UrlMappingBuilder appendSegment(String segment) {
    if (segment == null) return this;
    myEmpty = false;
    if (myUrl.length() > 0 && myUrl.charAt(myUrl.length() - 1) == '/' && segment.startsWith("/")) {
      myUrl.append(segment, 1, segment.length());
    }
    else {
      if (myUrl.length() > 0 && myUrl.charAt(myUrl.length() - 1) != '/' && !segment.startsWith("/")) myUrl.append('/');
      myUrl.append(segment);
    }
    return this;
  }

  /** The URL, or null when no segment was given. */
  public String buildOrNull() {
    return myEmpty ? null : myUrl.toString();
  }
}
