// Stand-in for the IDE platform's JavaLanguageRuntimeConfiguration (a Java runtime on a run target): only what this project calls.
package com.intellij.execution.target.java;

public class JavaLanguageRuntimeConfiguration {
}
