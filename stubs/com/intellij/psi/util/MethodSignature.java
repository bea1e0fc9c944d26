// Stand-in for the IDE platform's MethodSignature: only what this project calls.
package com.intellij.psi.util;

public interface MethodSignature {
  String getName();
}
