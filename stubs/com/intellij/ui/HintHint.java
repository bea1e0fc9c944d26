// Stand-in for the IDE platform's HintHint: only what this project calls.
package com.intellij.ui;

public class HintHint {
}
