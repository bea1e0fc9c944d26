// Stand-in for the Properties plug-in's IProperty: only what this project calls.
package com.intellij.lang.properties;

public interface IProperty {
  String getKey();

  String getValue();
}
