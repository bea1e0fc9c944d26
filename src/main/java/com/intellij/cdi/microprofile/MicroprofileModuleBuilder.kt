/*
 * Implements a MicroProfile project wizard backed by a remote starter server. loadServerOptions
 * downloads the server support matrix, turns it into framework versions and one specification
 * category, and attaches a per-runtime compatibility map to the options. getDependencyState and
 * isVersionAvailable check choices against that map and the runtime stored on the context under
 * MP_RUNTIME_KEY. Both read these values with !!, so options must be loaded and a runtime set
 * before either runs. composeGeneratorUrl builds the project request from the same context.
 */
package com.intellij.cdi.microprofile

import com.intellij.cdi.JavaeeCdiIcons
import com.intellij.cdi.resources.CdiBundle
import com.intellij.ide.starters.remote.DependencyAvailable
import com.intellij.ide.starters.remote.DependencyState
import com.intellij.ide.starters.remote.DependencyUnavailable
import com.intellij.ide.starters.remote.WebStarterContext
import com.intellij.ide.starters.remote.WebStarterContextProvider
import com.intellij.ide.starters.remote.WebStarterDependency
import com.intellij.ide.starters.remote.WebStarterDependencyCategory
import com.intellij.ide.starters.remote.WebStarterFrameworkVersion
import com.intellij.ide.starters.remote.WebStarterModuleBuilder
import com.intellij.ide.starters.remote.WebStarterServerOptions
import com.intellij.ide.starters.remote.WebStarterSettings
import com.intellij.ide.starters.remote.wizard.WebStarterInitialStep
import com.intellij.ide.starters.shared.CustomizedMessages
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterLanguageLevel
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.openapi.util.Key
import com.intellij.util.Url
import com.intellij.util.Urls
import java.io.File

class MicroprofileModuleBuilder : WebStarterModuleBuilder() {

    /**
     * Maps each runtime id to its support-matrix rows; written only by loadServerOptions and read
     * by getDependencyState and isVersionAvailable.
     */
    private val MP_RUNTIME_SUPPORT_MAP_KEY: Key<Map<String, List<MicroprofileRuntimeVersion>>> = Key.create("MP_RUNTIME_SUPPORT_MAP")
    /**
     * Holds the runtime stored on the starter context; composeGeneratorUrl, getDependencyState and
     * isVersionAvailable all read it with !!, so it must be set before they run.
     */
    protected val MP_RUNTIME_KEY: Key<MicroprofileRuntime> = Key.create("MP_RUNTIME")

    data class MicroprofileRuntime(val id: String, val title: String)
    /**
     * One support-matrix row: for one runtime and one MicroProfile version code, the specification
     * ids and Java SE versions it lists.
     */
    data class MicroprofileRuntimeVersion(val runtimeId: String, val mpVersion: String, val compatibleSpecifications: Set<String>, val javaVersions: Set<String>)

    override fun getDefaultServerUrl() = "https://start.microprofile.io"

    override fun getBuilderId() = "microprofile"

    override fun getNodeIcon() = JavaeeCdiIcons.Microprofile

    override fun getPresentableName() = "MicroProfile"

    override fun getDescription() = CdiBundle.message("description.for.microprofile.project.starter")

    override fun getHelpId() = "microprofile.project"

    override fun getProjectTypes(): List<StarterProjectType> {
        return emptyList()
    }

    override fun getDefaultLanguageLevel() = StarterLanguageLevel("8", "8", "1.8")

    /**
     * Returns the list unchanged, so every specification from the server is offered.
     */
    override fun filterSpecifications(specifications: List<WebStarterDependency>) = specifications

    override fun getLanguages(): List<StarterLanguage> {
        return listOf(
            StarterLanguage("java", "Java", "JAVA"),
        )
    }

    override fun getCustomizedMessages() = CustomizedMessages().apply {
        frameworkVersionLabel =    CdiBundle.message("microprofile.starter.version.label")
        dependenciesLabel =        CdiBundle.message("microprofile.starter.specifications.label")
        selectedDependenciesLabel =CdiBundle.message("microprofile.starter.selected.specifications.label")
        noDependenciesSelectedLabel=CdiBundle.message("microprofile.starter.no.selected.specifications.hint")
    }

    override fun getFilePathsToOpen(): List<String> = listOf("readme.md")

    override fun createOptionsStep(contextProvider: WebStarterContextProvider): WebStarterInitialStep {
        return object : WebStarterInitialStep(contextProvider) {

        }
    }

    override fun loadServerOptions(serverUrl: String): WebStarterServerOptions {

        val serversJson = loadJsonData("${serverUrl.removeSuffix("/")}/api/supportMatrix/servers").asJsonObject

        // The set removes version codes that several runtimes share and keeps first-seen order
        // until the sort below.
        val mpVersions = LinkedHashSet<String>()
        val runtimesVersions = mutableListOf<MicroprofileRuntimeVersion>()
        // "configs" maps a runtime id to an array of version entries, and each entry becomes one
        // MicroprofileRuntimeVersion.
        serversJson["configs"].asJsonObject.entrySet().forEach { (runtimeId, value) ->
            value.asJsonArray.forEach {
                val versionNode = it.asJsonObject
                val mpVersion = versionNode["mpVersion"].asString
                val mpSpecs = versionNode["mpSpecs"].asJsonArray.map { it.asString }.toSet()
                val javaVersions = versionNode["javaSEVersions"].asJsonArray.map { it.asString }.toSet()
                runtimesVersions += MicroprofileRuntimeVersion(runtimeId, mpVersion, mpSpecs, javaVersions)
                mpVersions += mpVersion
            }
        }

        val specifications = serversJson["descriptions"].asJsonObject.entrySet().map {
            // A null description becomes an empty string, which gives an empty title and
            // description.
            val line = it.value?.asString ?: ""
            // Splits at the first hyphen, so "Config - reads settings" gives title "Config" and
            // description "Reads settings"; with no hyphen, both title and description get the
            // whole line.
            val title = line.substringBefore("-", line).trim()
            val description = line.substringAfter("-", line).trim().capitalize()
            WebStarterDependency(it.key, title, description)
        }

        val category = WebStarterDependencyCategory("MicroProfile", filterSpecifications(specifications))

        // The sort compares raw ids as strings in descending order, so "MP40" comes before "MP33".
        val frameworkVersions = mpVersions.map {
            // two-digit codes such as "MP40" are shown as "4.0"
            val code = it.removePrefix("MP")
            val versionNumber = if (code.length == 2) code[0] + "." + code[1] else code
            WebStarterFrameworkVersion(it, versionNumber, false)
        }.sortedByDescending { it.id }

        val options = WebStarterServerOptions(frameworkVersions, listOf(category))
        // Grouping by runtime id lets each check look up one runtime's rows directly.
        options.putUserData(MP_RUNTIME_SUPPORT_MAP_KEY, runtimesVersions.groupBy { it.runtimeId })

        return options
    }

    override fun composeGeneratorUrl(serverUrl: String, starterContext: WebStarterContext): Url {
        var url = Urls.newFromEncoded("${serverUrl.removeSuffix("/")}/api/project")

        // Both values are required, and !! throws if the version or the runtime was never set.
        val frameworkVersion = starterContext.frameworkVersion!!
        val userData = starterContext.getUserData(MP_RUNTIME_KEY)!!

        url = url.addParameters(mapOf(
            "groupId" to starterContext.group,
            "artifactId" to starterContext.artifact,
            "mpVersion" to frameworkVersion.id,
            "supportedServer" to userData.id
        ))

        // addParameters is called once per selected dependency, always with the "selectedSpecs"
        // name.
        starterContext.dependencies.forEach {
            url = url.addParameters(mapOf("selectedSpecs" to it.id))
        }

        return url
    }

    override fun extractGeneratorResult(tempZipFile: File, contentEntryDir: File) = WebStarterSettings.unzipSubfolder(tempZipFile, contentEntryDir)

    override fun getDependencyState(frameworkVersion: WebStarterFrameworkVersion, dependency: WebStarterDependency): DependencyState {
        val mpRuntimesInfo = starterContext.serverOptions.getUserData(MP_RUNTIME_SUPPORT_MAP_KEY)!!
        val runtime = starterContext.getUserData(MP_RUNTIME_KEY)!!
        // A runtime missing from the matrix is not restricted, so every specification is reported
        // available.
        val runtimeInfo = mpRuntimesInfo[runtime.id] ?: return DependencyAvailable
        // A specification is available only when a single row matches both the chosen version and
        // that specification.
        if (runtimeInfo.any { it.mpVersion == frameworkVersion.id && it.compatibleSpecifications.contains(dependency.id) }) return DependencyAvailable

        // Collects the versions of this runtime that do list the specification. For example, with
        // rows MP33 {config} and MP40 {config, graphql}, choosing graphql on MP33 gives [MP40]. An
        // empty list means the runtime never supports it.
        val versions = runtimeInfo.filter { it.compatibleSpecifications.contains(dependency.id) }.map { it.mpVersion }
        if (versions.isEmpty()) {
            return DependencyUnavailable(
                CdiBundle.message("message.specification.is.not.supported.by.runtime",
                    runtime.title
                ), CdiBundle.message("message.specification.is.not.supported.hint",
                                     runtime.title
                )
            )
        }
        // The first message receives the version list itself, while the hint receives it joined
        // with ", ".
        return DependencyUnavailable(
            CdiBundle.message("message.specification.is.not.supported.by.version.but.supported.by.versions",
                              frameworkVersion.id,
                              versions
            ), CdiBundle.message("message.specification.supported.hint",
                                 versions.joinToString())
        )
    }

    override fun isVersionAvailable(frameworkVersion: WebStarterFrameworkVersion): Boolean {
        val mpRuntimesInfo = starterContext.serverOptions.getUserData(MP_RUNTIME_SUPPORT_MAP_KEY)!!
        val mpRuntimeId = starterContext.getUserData(MP_RUNTIME_KEY)!!.id
        // An unknown runtime allows every version. Otherwise the version must appear in at least
        // one of that runtime's rows.
        val runtimeInfo = mpRuntimesInfo[mpRuntimeId] ?: return true
        return runtimeInfo.any { it.mpVersion == frameworkVersion.id }
    }
}
