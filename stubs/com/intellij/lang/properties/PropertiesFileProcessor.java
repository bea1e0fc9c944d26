// Stand-in for the Properties plug-in's PropertiesFileProcessor: only what this project calls.
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;

@FunctionalInterface
public interface PropertiesFileProcessor {
  boolean process(String baseName, PropertiesFile propertiesFile);
}
