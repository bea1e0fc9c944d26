// Stand-in for the IDE platform's Alignment: only what this project calls.
package com.intellij.formatting;

public abstract class Alignment {
}
