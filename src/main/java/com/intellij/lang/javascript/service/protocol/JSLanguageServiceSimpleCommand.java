package com.intellij.lang.javascript.service.protocol;

/**
 * A command that is sent as it is. Equal commands stand for the same request, so their results can be cached.
 */
public interface JSLanguageServiceSimpleCommand extends JSLanguageServiceCommand {
}
