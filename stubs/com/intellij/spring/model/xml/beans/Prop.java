// Stand-in for the Spring plug-in's Prop (a prop tag: a key and its text): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

public interface Prop extends GenericDomValue<String> {
  GenericAttributeValue<String> getKey();
}
