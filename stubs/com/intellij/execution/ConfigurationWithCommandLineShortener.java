// Stand-in for the IDE platform's ConfigurationWithCommandLineShortener: only what this project calls.
package com.intellij.execution;

public interface ConfigurationWithCommandLineShortener {
  ShortenCommandLine getShortenCommandLine();

  void setShortenCommandLine(ShortenCommandLine mode);
}
