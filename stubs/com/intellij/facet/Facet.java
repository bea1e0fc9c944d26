// Stand-in for the IDE platform's Facet: only what this project calls.
package com.intellij.facet;

public abstract class Facet<C> {
}
