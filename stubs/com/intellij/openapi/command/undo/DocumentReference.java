// Stand-in for the IDE platform's DocumentReference: only what this project calls.
package com.intellij.openapi.command.undo;

public interface DocumentReference {
}
