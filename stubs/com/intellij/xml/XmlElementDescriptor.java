// Stand-in for the IDE platform's XmlElementDescriptor: only what this project calls.
package com.intellij.xml;

public interface XmlElementDescriptor {
  int CONTENT_TYPE_EMPTY = 0;
  int CONTENT_TYPE_ANY = 1;
  int CONTENT_TYPE_CHILDREN = 2;
  int CONTENT_TYPE_MIXED = 3;
  int CONTENT_TYPE_UNKNOWN = 4;

  default int getContentType() {
    return CONTENT_TYPE_UNKNOWN;
  }

  default String getName() {
    return null;
  }

  default String getDefaultName() {
    return getName();
  }

  default XmlNSDescriptor getNSDescriptor() {
    return null;
  }

  XmlElementDescriptor[] EMPTY_ARRAY = new XmlElementDescriptor[0];
}
