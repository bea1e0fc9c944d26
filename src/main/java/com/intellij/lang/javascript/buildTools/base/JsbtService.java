package com.intellij.lang.javascript.buildTools.base;

/**
 * The project-level part of a JavaScript build tool (gulp, grunt, npm scripts, ...).
 */
public interface JsbtService {
}
