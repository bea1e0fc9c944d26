// Stand-in for the IDE platform's Wrap: only what this project calls.
package com.intellij.formatting;

public abstract class Wrap {
}
