// Stand-in for the IDE platform's PropertyMemberType: only what this project calls.
package com.intellij.psi.util;

public enum PropertyMemberType {
  FIELD, GETTER, SETTER
}
