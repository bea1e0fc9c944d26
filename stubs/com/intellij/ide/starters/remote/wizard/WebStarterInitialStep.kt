// Stand-in for the IDE platform's web starter wizard first step: only what this project calls.
package com.intellij.ide.starters.remote.wizard

import com.intellij.ide.starters.remote.WebStarterContextProvider

open class WebStarterInitialStep(val contextProvider: WebStarterContextProvider)
