// Stand-in for the microservices plug-in's UrlPath (a URL path made of segments, some of them variables): only what
// this project calls.
package com.intellij.microservices.url;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class UrlPath {
  /** Shows a variable segment as it is written, {id}. */
  public static final Function<String, String> FULL_PATH_VARIABLE_PRESENTATION = variable -> "{" + variable + "}";

  public static final UrlPath EMPTY = new UrlPath(List.of());

  private final List<String> mySegments;

  public UrlPath(List<String> segments) {
    mySegments = List.copyOf(segments);
  }

  /** The path parsed at '/': a segment {name} is the variable name, any other segment is written as it is. */
  public static UrlPath fromExactString(String path) {
    return new UrlPath(List.of(path.split("/", -1)));
  }

  public List<String> getSegments() {
    return mySegments;
  }

  /** The path with each variable segment shown by the presentation. */
  public String getPresentation(Function<String, String> variablePresentation) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < mySegments.size(); i++) {
      if (i > 0) result.append('/');
      String segment = mySegments.get(i);
      boolean variable = segment.length() > 1 && segment.startsWith("{") && segment.endsWith("}");
      result.append(variable ? variablePresentation.apply(segment.substring(1, segment.length() - 1)) : segment);
    }
    return result.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UrlPath path && mySegments.equals(path.mySegments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mySegments);
  }
}
