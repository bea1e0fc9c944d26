// Stand-in for the IDE platform's SmartIndentOptionsEditor: only what this project calls.
package com.intellij.application.options;

/**
 * Adds no options here, unlike the platform's, which adds smart-tab options.
 */
public class SmartIndentOptionsEditor extends IndentOptionsEditor {
}
