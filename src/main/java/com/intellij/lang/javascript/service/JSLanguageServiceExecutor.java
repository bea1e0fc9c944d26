package com.intellij.lang.javascript.service;

/**
 * Something that sends commands to a language service. JSLanguageServiceQueue declares how.
 */
public interface JSLanguageServiceExecutor {
}
