// Stand-in for the Spring Security plug-in's InterceptUrlAccessWrappingConverter: only what this project calls; no
// security model is read here, so every access value counts as an expression.
package com.intellij.spring.security.model.xml.converters;

import com.intellij.openapi.module.Module;

public final class InterceptUrlAccessWrappingConverter {
  private InterceptUrlAccessWrappingConverter() {
  }

  public static boolean useRoleConverter(String value, Module module) {
    return false;
  }
}
