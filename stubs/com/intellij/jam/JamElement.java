// Stand-in for the IDE platform's JamElement (a marker of JAM model elements): only what this project calls.
package com.intellij.jam;

public interface JamElement {
}
