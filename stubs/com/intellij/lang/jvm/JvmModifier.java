// Stand-in for the IDE platform's JvmModifier: only what this project calls.
package com.intellij.lang.jvm;

public enum JvmModifier {
  /**
   * The platform enum has more constants, such as TRANSIENT and VOLATILE.
   */
  PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL, STATIC, ABSTRACT, FINAL
}
