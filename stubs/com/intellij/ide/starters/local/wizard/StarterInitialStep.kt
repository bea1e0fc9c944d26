// Stand-in for the IDE platform's StarterInitialStep: only what this project calls.
package com.intellij.ide.starters.local.wizard

import com.intellij.ide.starters.local.StarterContextProvider

open class StarterInitialStep(val contextProvider: StarterContextProvider)
