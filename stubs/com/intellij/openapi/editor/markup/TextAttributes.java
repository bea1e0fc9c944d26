// Stand-in for the IDE platform's TextAttributes: only what this project calls.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
