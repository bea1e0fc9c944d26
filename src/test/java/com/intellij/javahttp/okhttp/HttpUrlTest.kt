/*
 * Checks how a partially known URL expands into OkHttp URLs. An unknown segment with candidate
 * values gives one URL per candidate. Any remaining unknown part is shown as {…}, and the query
 * follows a ?. A URL with no known text gives no URLs at all. Each result points back to the PSI
 * element of the known prefix.
 */
package com.intellij.javahttp.okhttp

import com.intellij.psi.PsiElement
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class HttpUrlTest {
  private val literal = object : PsiElement {}

  private fun known(text: String) = StringEntry.Known(text, literal, null)

  @Test
  fun `each candidate of an unknown segment gives a url`() {
    // The two candidates, users and books, each yield one URL in order, while the trailing unknown
    // entry has no candidates and so shows as {…}.
    val path = StringEntry.Unknown(null, null, listOf(PartiallyKnownString("users"), PartiallyKnownString("books")))
    val url = HttpUrl(PartiallyKnownString(listOf(known("http://localhost/"), path, StringEntry.Unknown(null, null))),
                      PartiallyKnownString(listOf(known("page=1"))))

    val urls = url.toOkHttpUrls()
    assertEquals(listOf("http://localhost/users{…}?page=1", "http://localhost/books{…}?page=1"), urls.map { it.presentation })
    assertSame(literal, urls[0].psiElement)
  }

  @Test
  fun `a url that is wholly unknown is dropped`() {
    val url = HttpUrl(PartiallyKnownString(listOf(StringEntry.Unknown(literal, null))), null)
    assertEquals(emptyList<OkHttpUrl>(), url.toOkHttpUrls())
  }
}
