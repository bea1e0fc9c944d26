// Stand-in for the IDE platform's FileEditorLocation: only what this project calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
