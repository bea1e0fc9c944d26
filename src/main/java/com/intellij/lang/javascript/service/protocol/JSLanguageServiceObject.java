package com.intellij.lang.javascript.service.protocol;

/**
 * An object sent by a language service process: an answer to a command or a message of its own.
 */
public interface JSLanguageServiceObject {
}
