package com.intellij.lang.javascript.service;

/**
 * A language service (an outside process answering questions about JavaScript/TypeScript files)
 * that a {@link JSLanguageServiceProvider} hands out.
 */
public interface JSLanguageService {
}
