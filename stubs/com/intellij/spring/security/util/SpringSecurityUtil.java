// Stand-in for the Spring Security plug-in's SpringSecurityUtil: only what this project calls; the library's version is
// not read here, so the oldest version is assumed.
package com.intellij.spring.security.util;

import com.intellij.openapi.module.Module;
import com.intellij.spring.security.model.SpringSecurityVersion;

public final class SpringSecurityUtil {
  private SpringSecurityUtil() {
  }

  public static boolean isAtLeastVersion(Module module, SpringSecurityVersion version) {
    return false;
  }
}
