// Stand-in for the IDE platform's DeploymentUtil: only what this project calls.
package com.intellij.openapi.deployment;

public final class DeploymentUtil {
  private DeploymentUtil() {
  }

  /** Joins two paths with exactly one '/' between them. */
  public static String appendToPath(String basePath, String relativePath) {
    final boolean endsWith = basePath.endsWith("/");
    final boolean startsWith = relativePath.startsWith("/");
    if (endsWith && startsWith) return basePath + relativePath.substring(1);
    if (!endsWith && !startsWith && !basePath.isEmpty() && !relativePath.isEmpty()) return basePath + "/" + relativePath;
    return basePath + relativePath;
  }
}
