package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Several requests sent as one: each argument object with its command.
 */
public class TypeScriptCommandSetRequest implements JSLanguageServiceObject {
  /**
   * A LinkedHashMap keeps the requests in the order they were added.
   */
  public final Map<JSLanguageServiceObject, JSLanguageServiceCommand> nestedRequests = new LinkedHashMap<>();
}
