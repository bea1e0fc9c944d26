// Stand-in for the IDE platform's DiffContext: only what this project calls.
package com.intellij.diff;

public abstract class DiffContext {
}
