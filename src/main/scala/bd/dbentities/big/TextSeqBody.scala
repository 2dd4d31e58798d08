/*
 * Yields each sequence element as a TextAnyIter. It requires a comma before every element except
 * the first, and it stops at a closing bracket without consuming it.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.collection.LookAheadIterator
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

private class TextSeqBody(tok : BufferedIterator[TextToken]) extends RecursiveEntry[StructuredStreamEntry] with LookAheadIterator[Either[RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry]] {

  private var visited = false
  def getNextValue: Option[RType] = {
    if(tok.head == RBracket())
      None
    else {
      if(visited)
        TextIterHelper.require(Comma(), tok)        
      visited = true
      Some(Left(new TextAnyIter(tok)))
    }
  }
}
