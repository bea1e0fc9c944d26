// Stand-in for the IDE platform's JamAnnotationMeta (an annotation and the attributes read from it): only what this
// project calls.
package com.intellij.jam.reflect;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationMeta {
  private final String myAnnoName;
  private final List<JamAttributeMeta<?>> myAttributes = new ArrayList<>();

  public JamAnnotationMeta(String annoName) {
    myAnnoName = annoName;
  }

  public String getAnnoName() {
    return myAnnoName;
  }

  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attributeMeta) {
    myAttributes.add(attributeMeta);
    return this;
  }
}
