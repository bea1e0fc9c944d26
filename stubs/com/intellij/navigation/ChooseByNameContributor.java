// Stand-in for the IDE platform's ChooseByNameContributor: only what this project calls.
package com.intellij.navigation;

public interface ChooseByNameContributor {
}
