/*
 * Yields a map body as alternating key and value readers, each a TextAnyIter on the shared tokens.
 * It stops at a peeked closing brace without consuming it, leaving that brace for TextMapIter.
 * Each returned reader must be fully drained before the next one is requested, because all of them
 * read from tok.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.collection.LookAheadIterator
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

class TextMapBodyIter(
  tok : BufferedIterator[TextToken]
) extends RecursiveEntry[StructuredStreamEntry] with LookAheadIterator[
  Either[
    RecursiveEntry[StructuredStreamEntry],
    StructuredStreamEntry
  ]
] {

  /**
   * onKey tells whether the next element is a key, and visited lets the first key go without a
   * leading comma.
   */
  private var onKey = true
  private var visited = false
  def getNextValue: Option[RType] = {
    if(tok.head == RCurly())
      None
    else {
      // Example: {"a":1,"b":2} gives a key, then a colon and value, then a comma and key, then a
      // colon and value.
      if(onKey) {
        if(visited) {
          TextIterHelper.require(Comma(), tok)        
        }
      } else {
        TextIterHelper.require(Colon(), tok)
      }
      val result = Left(new TextAnyIter(tok))
      visited = true
      onKey = !onKey
      Some(result)
    }
  }
}
