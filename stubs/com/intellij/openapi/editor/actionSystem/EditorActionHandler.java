// Stand-in for the IDE platform's EditorActionHandler: only what this project calls.
package com.intellij.openapi.editor.actionSystem;

public abstract class EditorActionHandler {
}
