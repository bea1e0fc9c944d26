// Stand-in for the IDE platform's ProcessingContext: only what this project calls.
package com.intellij.util;

public class ProcessingContext {
}
