// Stand-in for the IDE platform's DomHighlightingHelper (the generic checks of DOM values): only what this project calls.
package com.intellij.util.xml.highlighting;

public abstract class DomHighlightingHelper {
}
