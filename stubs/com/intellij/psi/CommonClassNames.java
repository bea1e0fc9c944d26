// Stand-in for the IDE platform's CommonClassNames: only what this project calls.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_OBJECT = "java.lang.Object";
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_UTIL_MAP = "java.util.Map";
  String JAVA_UTIL_COLLECTION = "java.util.Collection";
  String JAVA_UTIL_OPTIONAL = "java.util.Optional";
  String JAVA_LANG_NUMBER = "java.lang.Number";
}
