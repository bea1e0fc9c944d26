// Stand-in for the IDE platform's Shortcut: only what this project calls.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
