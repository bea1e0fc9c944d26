package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

/**
 * Where completion is asked for.
 */
public class TypeScriptCompletionsRequestArgs extends TypeScriptFileLocationRequestArgs {
}
