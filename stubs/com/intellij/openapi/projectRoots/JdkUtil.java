// Stand-in for the IDE platform's JdkUtil: only what this project calls.
package com.intellij.openapi.projectRoots;

import java.util.jar.Attributes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JdkUtil {
  private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

  /** The JDK's manifest attribute; here only the implementation version, read from the SDK's version string. */
  public static String getJdkMainAttribute(Sdk sdk, Attributes.Name name) {
    if (sdk == null || !Attributes.Name.IMPLEMENTATION_VERSION.equals(name) || sdk.getVersionString() == null) return null;
    Matcher matcher = VERSION.matcher(sdk.getVersionString());
    return matcher.find() ? matcher.group() : null;
  }
}
