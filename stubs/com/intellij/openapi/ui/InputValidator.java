// Stand-in for the IDE platform's InputValidator: only what this project calls.
package com.intellij.openapi.ui;

public interface InputValidator {
  boolean checkInput(String inputString);

  boolean canClose(String inputString);
}
