// Stand-in for the IDE platform's project starter shared types (languages, language levels, project types, wizard messages): only what this project calls.
package com.intellij.ide.starters.shared

class StarterLanguage(val id: String, val title: String, val languageId: String)

class StarterLanguageLevel(val id: String, val title: String, val javaVersion: String)

class StarterProjectType(val id: String, val title: String)

class CustomizedMessages {
  var frameworkVersionLabel: String? = null
  var dependenciesLabel: String? = null
  var selectedDependenciesLabel: String? = null
  var noDependenciesSelectedLabel: String? = null
}
