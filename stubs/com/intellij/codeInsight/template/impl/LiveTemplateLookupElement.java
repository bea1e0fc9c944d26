// Stand-in for the IDE platform's LiveTemplateLookupElement: only what this project calls.
package com.intellij.codeInsight.template.impl;

public class LiveTemplateLookupElement {
}
