// Stand-in for the IDE platform's ElementDescriptionLocation: only what this project calls.
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
}
