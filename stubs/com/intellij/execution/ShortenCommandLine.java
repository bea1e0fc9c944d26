// Stand-in for the IDE platform's ShortenCommandLine (how a long class path is passed): only what this project calls.
package com.intellij.execution;

public enum ShortenCommandLine {
  NONE, JAR_MANIFEST, CLASSPATH_FILE, ARGS_FILE
}
