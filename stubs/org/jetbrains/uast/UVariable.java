// Stand-in for the IDE platform's UVariable: only what this project calls.
package org.jetbrains.uast;

public interface UVariable extends UDeclaration {
  String getName();
}
