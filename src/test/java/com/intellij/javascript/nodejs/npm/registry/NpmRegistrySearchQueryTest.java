/*
 * Checks the two SearchQuery kinds of NpmRegistryService: the URL each builds for a page and how
 * each parses a response body into NodePackageBasicInfo items. Full-text search reads the objects
 * array. Name-prefix search reads row keys and picks its host by whether the prefix is scoped.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NpmRegistrySearchQueryTest {
  @Test
  void fullTextSearchReadsPackagesOfTheObjectsArray() throws Exception {
    NpmRegistryService.SearchQuery query = NpmRegistryService.fullTextSearch("left pad");
    // The text is wrapped in quotes and percent-encoded, so "left pad" becomes %22left%20pad%22.
    // The page arguments 20 and 10 become from and size.
    assertEquals("https://registry.npmjs.org/-/v1/search?&text=%22left%20pad%22&from=20&size=10", query.getQueryUrl(20, 10));
    List<NodePackageBasicInfo> infos = query.parseContent(
      "{\"total\":3,\"objects\":[{\"package\":{\"name\":\"left-pad\",\"version\":\"1.3.0\",\"description\":\"String left pad\"}}," +
      "{\"package\":{\"description\":\"no name\"}},{\"score\":1,\"package\":{\"name\":\"pad-left\"}}],\"time\":\"x\"}");
    assertEquals(List.of(new NodePackageBasicInfo("left-pad", "String left pad"), new NodePackageBasicInfo("pad-left", null)), infos);
  }

  @Test
  void fullTextSearchGivesNothingForABodyThatIsNoObject() throws Exception {
    // A body that is a JSON array rather than an object parses to an empty list instead of
    // failing.
    assertEquals(List.of(), NpmRegistryService.fullTextSearch("x").parseContent("[1,2]"));
  }

  @Test
  void namePrefixSearchReadsNameAndDescriptionOfEachRowKey() throws Exception {
    NpmRegistryService.SearchQuery query = NpmRegistryService.namePrefixSearch("re");
    // The page arguments become skip and limit. A scoped prefix such as "@types/" is sent to a
    // different host.
    assertTrue(query.getQueryUrl(0, 5).startsWith("https://skimdb.npmjs.com/registry/_design/app/_view/browseAll?group_level=2&skip=0&limit=5"));
    assertTrue(NpmRegistryService.namePrefixSearch("@types/").getQueryUrl(0, 5).startsWith("https://replicate.npmjs.com/"));
    List<NodePackageBasicInfo> infos = query.parseContent(
      "{\"rows\":[{\"key\":[\"react\",\"UI library\"],\"value\":1},{\"key\":[7,\"not a name\"]},{\"key\":[\"redux\"]}]}");
    assertEquals(List.of(new NodePackageBasicInfo("react", "UI library"), new NodePackageBasicInfo("redux", null)), infos);
  }
}
