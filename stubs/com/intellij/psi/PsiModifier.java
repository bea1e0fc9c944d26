// Stand-in for the IDE platform's PsiModifier: only what this project calls.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String PROTECTED = "protected";
  String PRIVATE = "private";
  String STATIC = "static";
  String TRANSIENT = "transient";
  String ABSTRACT = "abstract";
  String FINAL = "final";
}
