// Stand-in for the IDE platform's CodeStyleSettings: only what this project calls.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
}
