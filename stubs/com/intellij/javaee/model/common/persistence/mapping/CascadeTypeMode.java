// Stand-in for the Java EE plug-in's CascadeTypeMode: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import java.util.Set;

public enum CascadeTypeMode {
  ALL, PERSIST, MERGE, REMOVE, REFRESH, DETACH;

  public String getDisplayName() {
    return name();
  }

  /** Adds the modes whose flag the cascade element sets to the set, and returns the set. */
  public static Set<CascadeTypeMode> addCascadeTypes(CascadeType cascadeType, Set<CascadeTypeMode> result) {
    if (cascadeType == null) return result;
    if (isSet(cascadeType.getCascadeAll())) result.add(ALL);
    if (isSet(cascadeType.getCascadePersist())) result.add(PERSIST);
    if (isSet(cascadeType.getCascadeMerge())) result.add(MERGE);
    if (isSet(cascadeType.getCascadeRemove())) result.add(REMOVE);
    if (isSet(cascadeType.getCascadeRefresh())) result.add(REFRESH);
    if (isSet(cascadeType.getCascadeDetach())) result.add(DETACH);
    return result;
  }

  private static boolean isSet(com.intellij.util.xml.GenericValue<Boolean> value) {
    return value != null && Boolean.TRUE.equals(value.getValue());
  }
}
