// Stand-in for the IDE platform's graph library Graph2D: only what this project calls.
package com.intellij.openapi.graph.view;

public class Graph2D {
}
