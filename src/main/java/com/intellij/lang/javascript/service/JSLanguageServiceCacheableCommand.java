package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;

/**
 * A command whose result may be kept and given again for an equal command.
 */
public interface JSLanguageServiceCacheableCommand extends JSLanguageServiceCommand {
}
