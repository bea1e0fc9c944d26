// Stand-in for the IDE platform's starter settings (project types, languages, test runners, library links): only what this project calls.
package com.intellij.ide.starters.shared

class StarterTestRunner(val id: String, val title: String)

enum class LibraryLinkType { WEBSITE, SPECIFICATION }

class LibraryLink(val type: LibraryLinkType, val url: String)

object StarterSettings {
  val MAVEN_PROJECT = StarterProjectType("Maven", "Maven")
  val GRADLE_PROJECT = StarterProjectType("Gradle", "Gradle")
  val JAVA_STARTER_LANGUAGE = StarterLanguage("java", "Java", "JAVA")
  val KOTLIN_STARTER_LANGUAGE = StarterLanguage("kotlin", "Kotlin", "kotlin")
  val GROOVY_STARTER_LANGUAGE = StarterLanguage("groovy", "Groovy", "Groovy")
  val JUNIT_TEST_RUNNER = StarterTestRunner("JUNIT", "JUnit")
  val TESTNG_TEST_RUNNER = StarterTestRunner("TESTNG", "TestNG")
}
