/*
 * Checks that AnnotationsUpdateState survives a write and read of its file with the hold, new,
 * update, loaded, accepted and uptodate states, an MD5 and a date. It also checks that a change to
 * a genes file applies to the gene region index beside it.
 */
package bd.dbentities.support

import java.io.File
import org.junit.Test
import org.junit.Assert._

class AnnotationsUpdateStateTest {
  @Test def writeAndReadFile() {
    val state = new AnnotationsUpdateState
    // addPath returns true for each path not yet known.
    for (p <- Seq("hold", "new", "update", "loaded", "accepted", "uptodate")) assertTrue(state.addPath(p))
    state.setHold("hold"); state.setNew("new"); state.setUpdate("update")
    state.setLoaded("loaded"); state.setAccepted("accepted"); state.markUptodate("uptodate")
    state.setMd5("new", "d41d8cd98f00b204e9800998ecf8427e")
    state.markUpdateDate("loaded")
    val f = File.createTempFile("state", ".json")
    f.deleteOnExit()
    state.writeToFile(f)
    val read = new AnnotationsUpdateState
    read.readFromFile(f)
    assertEquals(state.getMap, read.getMap)
    assertTrue(read.isHold("hold") && read.isNew("new") && read.hasUpdate("update") && read.isLoaded("loaded")
      && read.isAccepted("accepted") && read.isUptodate("uptodate") && read.anyLoad() && read.anyAccept())
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", read.getMd5("new"))
    assertEquals(state.getDate("loaded"), read.getDate("loaded"))
  }

  @Test def applyStateChangesToGeneRegionIndex() {
    val state = new AnnotationsUpdateState
    for (p <- Seq("o/b/refseq_genes.txt", "o/b/geneRegionIndex/1", "o/c/geneRegionIndex/1")) state.addPath(p)
    val changes = new AnnotationsUpdateState
    changes.addPath("o/b/refseq_genes.txt")
    changes.setLoaded("o/b/refseq_genes.txt")
    // Loading o/b/refseq_genes.txt is expected to mark o/b/geneRegionIndex/1 loaded as well, but
    // not the index under o/c.
    state.applyStateChanges(changes)
    assertTrue(state.isLoaded("o/b/refseq_genes.txt") && state.isLoaded("o/b/geneRegionIndex/1"))
    assertFalse(state.isLoaded("o/c/geneRegionIndex/1"))
    // Asking about a path never added throws.
    try { state.isNew("never added"); fail() } catch { case _: IllegalStateException => }
  }
}
