// Stand-in for the IDE platform's FileContent: only what this project calls.
package com.intellij.util.indexing;

public interface FileContent {
}
