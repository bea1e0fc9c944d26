// Stand-in for the IDE platform's UndoConfirmationPolicy: only what this project calls.
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
  DEFAULT, REQUEST_CONFIRMATION, DO_NOT_REQUEST_CONFIRMATION
}
