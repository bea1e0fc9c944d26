// Stand-in for the IDE platform's InvalidDataException: only what this project calls.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
}
