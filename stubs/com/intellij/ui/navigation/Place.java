// Stand-in for the IDE platform's Place (a point of navigation history): only what this project calls.
package com.intellij.ui.navigation;

import com.intellij.openapi.util.ActionCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A path of named values; two places are equal when their paths hold equal entries.
 */
public class Place {
  private final Map<String, Object> myPath = new LinkedHashMap<>();

  public Place putPath(String name, Object value) {
    myPath.put(name, value);
    return this;
  }

  public Object getPath(String name) {
    return myPath.get(name);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Place && myPath.equals(((Place)o).myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  public interface Navigator {
    default void setHistory(History history) {
    }

    ActionCallback navigateTo(Place place, boolean requestFocus);

    default void queryPlace(Place place) {
    }
  }
}
