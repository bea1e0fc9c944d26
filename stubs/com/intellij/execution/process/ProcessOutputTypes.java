// Stand-in for the IDE platform's ProcessOutputTypes: only what this project calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key SYSTEM = new Key("system");
  Key STDOUT = new Key("stdout");
  Key STDERR = new Key("stderr");
}
