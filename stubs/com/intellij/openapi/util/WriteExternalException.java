// Stand-in for the IDE platform's WriteExternalException: only what this project calls.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
}
