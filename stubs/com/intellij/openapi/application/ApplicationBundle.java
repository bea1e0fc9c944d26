// Stand-in for the IDE platform's ApplicationBundle: only what this project calls.
package com.intellij.openapi.application;

public final class ApplicationBundle {
  private ApplicationBundle() {
  }

  /** The platform's texts are not here: the key stands for its text. */
  public static String message(String key, Object... params) {
    return key;
  }
}
