// Stand-in for the IDE platform's InjectableLanguage (a marker): only what this project calls.
package com.intellij.lang;

public interface InjectableLanguage {
}
