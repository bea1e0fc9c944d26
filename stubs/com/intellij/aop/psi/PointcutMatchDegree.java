// Stand-in for the AOP plug-in's PointcutMatchDegree: only what this project calls.
package com.intellij.aop.psi;

public enum PointcutMatchDegree {
  TRUE, MAYBE, FALSE
}
