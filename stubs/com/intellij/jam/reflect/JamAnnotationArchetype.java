// Stand-in for the IDE platform's JamAnnotationArchetype (attributes shared by annotation metas): only what this project calls.
package com.intellij.jam.reflect;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationArchetype {
  private final List<JamAttributeMeta<?>> myAttributes = new ArrayList<>();

  public JamAnnotationArchetype addAttribute(JamAttributeMeta<?> attributeMeta) {
    myAttributes.add(attributeMeta);
    return this;
  }

  public List<JamAttributeMeta<?>> getAttributes() {
    return myAttributes;
  }
}
