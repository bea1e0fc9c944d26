package com.intellij.docker.agent

private val INVALID_PATH_CHARS = Regex("[^a-z0-9._-]+")
private val INVALID_TAG_CHARS = Regex("[^A-Za-z0-9_.-]+")
private const val MAX_TAG_LENGTH = 128

/**
 * The nearest reference the engine accepts: namespace and repository in lower case with other characters than
 * letters, digits, '.', '_' and '-' turned into '-'; the tag with other characters turned into '_', at most 128 long.
 */
fun DockerRepoTag.toValidDockerRepoTag(): DockerRepoTag {
  // A copy is changed, and the receiver stays as it was.
  val result = clone()
  namespace?.let { result.namespace = validPath(it) }
  result.setRepository(validPath(simpleRepositoryName))
  if (hasCustomTag()) {
    // Leading '.' and '-' are dropped after replacing. For example, "v 1.0" becomes "v_1.0", and
    // "-beta" becomes "beta".
    result.setTag(tagNotNull.replace(INVALID_TAG_CHARS, "_").trimStart('.', '-').take(MAX_TAG_LENGTH))
  }
  return result
}

/**
 * Each path component is fixed on its own. For example, "My App/web" becomes "my-app/web".
 */
private fun validPath(path: String): String =
  path.split('/').joinToString("/") { it.lowercase().replace(INVALID_PATH_CHARS, "-").trim('.', '_', '-') }
