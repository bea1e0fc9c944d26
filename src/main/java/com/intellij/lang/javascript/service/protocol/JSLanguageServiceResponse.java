package com.intellij.lang.javascript.service.protocol;

/**
 * A result made from a language service's answer.
 */
public interface JSLanguageServiceResponse {
}
