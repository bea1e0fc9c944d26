// Stand-in for the IDE platform's CommonModelElement (an element of a JAM or DOM model): only what this project calls.
package com.intellij.jam.model.common;

public interface CommonModelElement {
}
