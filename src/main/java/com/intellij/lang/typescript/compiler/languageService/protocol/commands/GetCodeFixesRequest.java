package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

/**
 * The error codes the server has fixes for; the answer's body is an array of code strings.
 */
public class GetCodeFixesRequest extends TypeScriptCommand<Object> {
  public GetCodeFixesRequest() {
    // No arguments; the answer covers every code the server can fix.
    super("getSupportedCodeFixes", null);
  }
}
