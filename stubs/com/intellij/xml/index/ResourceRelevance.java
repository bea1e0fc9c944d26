// Stand-in for the IDE platform's ResourceRelevance: how close an indexed resource is to a module.
package com.intellij.xml.index;

public enum ResourceRelevance {
  NONE, STANDARD, LIBRARY, SOURCE, MAPPED
}
