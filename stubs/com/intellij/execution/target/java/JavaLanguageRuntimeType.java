// Stand-in for the IDE platform's JavaLanguageRuntimeType: only what this project calls.
package com.intellij.execution.target.java;

import com.intellij.execution.target.LanguageRuntimeType;

public class JavaLanguageRuntimeType extends LanguageRuntimeType<JavaLanguageRuntimeConfiguration> {
}
