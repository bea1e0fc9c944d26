// Stand-in for the IDE platform's PackagingElementPresentation: only what this project calls.
package com.intellij.packaging.ui;

public abstract class PackagingElementPresentation extends TreeNodePresentation {
}
