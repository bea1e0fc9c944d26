// Stand-in for the IDE platform's CommonClassNames: only what this project calls.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_LANG_NUMBER = "java.lang.Number";
}
