// Stand-in for the IDE platform's MdnSymbolDocumentation: only what this project calls.
package com.intellij.documentation.mdn;

public interface MdnSymbolDocumentation {
  String getUrl();

  String getDocumentation(boolean withDefinition);
}
