/*
 * Declares the command-line options for generating shared indexes and turns their parsed values
 * into an IndexesExporterRequest. Each option is a delegated property bound to the ArgsParser that
 * is passed in, so its value comes from the parser when it is read. createIndexesExporterRequest
 * gathers these values with the chunk and metadata from the caller. It also settles the
 * compression method and builds the optional base-index settings.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IndexInfrastructureOs
import com.intellij.indexing.shared.platform.hash.SharedIndexHashProviders
import com.intellij.indexing.shared.util.ArgsParser
import java.nio.file.Path
import java.util.SortedSet

/**
 * Open so that subclasses can change defaultCompression or add options of their own; all the
 * options shared with other commands come from MainArgs.
 */
internal open class MainGenerateArgs(parser: ArgsParser) : MainArgs(parser) {
  /**
   * The only option here that is neither optional nor hidden, and its value goes straight into the
   * request's output field.
   */
  val outputDir by parser.arg(
    "output",
    "location of the indexes output directory\n" + "it will be updated with generated new indexes"
  ).file().andApply(MainGenerateArgsOutputDirClosure2)

  val tempDir by parser.arg("temp", "optional temp directory to use during indexes generation").hidden().file(MainGenerateArgsTempDirClosure2)
    .andApply(MainGenerateArgsTempDirClosure3)

  private val dumpProjectRoots by parser.arg("dump-project-roots", "Dumps project roots to the given file").hidden()
    .fileOrNull()

  /**
   * A null value means the option was not given. It is consulted only when the compression option
   * is also absent.
   */
  private val useXzCompression by parser.arg("use-xz-compression", "Shared index can be additionally compressed with xz").optional()
    .deprecated("Please use 'compression=xz' or 'compression=plain instead").booleanOrNull()

  /**
   * The help text lists every SharedIndexCompression value. The parsed string is mapped by a
   * closure, and a null result lets resolveCompressionMethod fall back to the other sources.
   */
  private val compression by parser.arg("compression", "Compress shared index using: " +
                                                       SharedIndexCompression.values().joinToString(", ", transform = MainGenerateArgsCompressionClosure2))
    .optional().stringOrNull().andMap(MainGenerateArgsCompressionClosure3)

  private val excludeFilesWithHashCollision by parser.arg("filter-out-collisions", "Shared index will not contain files with hash collision").hidden()
    .optional().boolean(MainGenerateArgsExcludeFilesWithHashCollisionClosure2)

  private val additionalIndexes by parser.arg("additional-indexes", "Additional indexes to generate").hidden().optional()
    .strings()

  private val noStubTreeFileTypes by parser.arg(
    "no-stub-tree-file-types",
    "File types for which stub trees will not be shared"
  ).hidden().optional().strings()

  @Deprecated(message = "Remove this option when cross-platform shared indexes are battle-tested: IDEA-248440")
  private val additionalSupportedOs by parser.arg(
    "additional-os",
    "Claim to support ${IndexInfrastructureOs.textValues().joinToString(", ")} in addition to the host OS"
  ).hidden().optional().deprecated(
    "Shared Indexes are OS-independent starting from 2020.3. There is no need to specify additional supported OS-es. This option will be ignored. " +
    "See https://youtrack.jetbrains.com/issue/IDEA-248440"
  ).strings()

  /**
   * Stored as a sorted set, so duplicates collapse and the order no longer depends on the order
   * given on the command line. For example, b,a,b becomes [a, b].
   */
  private val additionalHashProviders: SortedSet<String> by parser.arg(
    "additional-hash",
    "Include additional hash providers to the hash: ${SharedIndexHashProviders.getNonDefaultSharedIndexHashingProviders()
      .map { provider -> provider.providerId }.toSortedSet().joinToString(", ")}"
  ).hidden().optional().strings().andMap { it.toSortedSet() }

  private val filterOutDuplicatesBeforeIndexing by parser.arg(
    "filter-out-duplicates",
    "Chooses only distinct (in terms of file's hash) files to indexing. " +
    "Please do not use this option until you sure index implementations are file-based."
  ).hidden().optional().boolean(MainGenerateArgsFilterOutDuplicatesBeforeIndexingClosure2)

  private val baseIndexPath by parser.arg(
    "base-shared-index",
    "Specifies another shared indexes as base indexes for the command.\n" +
    "The implementation may use the supplied shared indexes as bases"
  ).hidden().files()

  /**
   * Nullable. When null, the minReuse of IndexExporterBases is left at its default.
   */
  private val baseIndexMinReuse by parser.arg(
    "base-shared-index-min-reuse-rate",
    "How many files at minimum should be reused in a base shared index to consider it\n" +
    "Specify relative value from 0 to 100"
  ).hidden().toIntOrNull().andMap(MainGenerateArgsBaseIndexMinReuseClosure2)

  // percentage is clamped to 0..100 and turned into a fraction
  private val baseIndexMaxUnknown by parser.arg(
    "base-shared-index-max-unknown-rate",
    "How many files at maximum can be not covered by a base shared index to use it\n" +
    "Specify relative value from 0 to 100"
  ).hidden().toIntOrNull().andMap { rate -> rate?.let { it.coerceIn(0, 100) / 100.0 }}

  /**
   * Used only when neither compression nor use-xz-compression was supplied, and subclasses may
   * override it.
   */
  protected open val defaultCompression: SharedIndexCompression
    get() = SharedIndexCompression.XZ

  /**
   * The explicit compression option wins over the deprecated boolean, and the boolean wins over
   * the default. For example, with no compression given and use-xz-compression=false, the result
   * is PLAIN.
   */
  private fun resolveCompressionMethod() =
    compression ?: when (useXzCompression) {
      true -> SharedIndexCompression.XZ
      false -> SharedIndexCompression.PLAIN
      null -> defaultCompression
    }

  /**
   * Reads every parsed option at call time, so the parser must already have processed the
   * arguments. supportedOs defaults to every IndexInfrastructureOs value.
   */
  fun createIndexesExporterRequest(
    chunk: IndexChunk,
    addon: SharedIndexMetadataInfo,
    supportedOs: List<IndexInfrastructureOs> = IndexInfrastructureOs.values().toList()
  ) =
    IndexesExporterRequest(
      indexChunk = chunk,
      compression = resolveCompressionMethod(),
      output = outputDir,
      dumpProjectRoots = dumpProjectRoots,
      excludeFilesWithHashCollision = excludeFilesWithHashCollision,
      filterOutDuplicatesBeforeIndexing = filterOutDuplicatesBeforeIndexing,
      additionalIndexes = additionalIndexes,
      noStubTreeFileTypes = noStubTreeFileTypes,
      supportedOs = supportedOs,
      addonInfo = addon,
      temp = tempDir,
      additionalHashProviders = additionalHashProviders,
      baseIndexBases = baseIndexPath
        .distinct()
        .takeIf { it.isNotEmpty() }
        ?.map(::IndexExporterBase)
        ?.run { IndexExporterBases(this).let { bases -> baseIndexMinReuse?.let { rate -> bases.copy(minReuse = rate) } ?: bases }}
        ?.run { baseIndexMaxUnknown?.let { rate -> copy(maxUnknown = rate) } ?: this }
    )
}
