// Stand-in for the IDE platform's UAST's UastVisibility: only what this project calls.
package org.jetbrains.uast;

public enum UastVisibility {
  PUBLIC, PRIVATE, PROTECTED, PACKAGE_LOCAL, LOCAL
}
