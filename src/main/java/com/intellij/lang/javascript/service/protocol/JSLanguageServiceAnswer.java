package com.intellij.lang.javascript.service.protocol;

/**
 * The answer a language service process gives to one command.
 */
public interface JSLanguageServiceAnswer extends JSLanguageServiceObject {
}
