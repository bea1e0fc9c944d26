package com.intellij.lang.javascript.service.protocol;

/**
 * A command sent to a language service process.
 */
public interface JSLanguageServiceCommand {
}
