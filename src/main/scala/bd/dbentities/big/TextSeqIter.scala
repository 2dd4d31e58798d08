/*
 * Yields a bracketed text sequence as three entries: a start marker, a nested body over the shared
 * token stream, then an end marker once ']' is confirmed.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

private class TextSeqIter(tok : BufferedIterator[TextToken]) extends RecursiveEntry[StructuredStreamEntry] {

  /**
   * Number of entries returned so far; values 1, 2 and 3 select start, body and end.
   */
  private var count = 0
  /**
   * Start, body, end. TextSeqEncodedIter already consumed '[', so only ']' is checked here.
   */
  def hasNext = count < 3
  def next(): RType = {
    count += 1
    count match {
      case 1 => Right(new SeqStartEntry())
      case 2 => Left(new TextSeqBody(tok))
      case 3 => {
        // Reads the same buffered tokens given to the body, so the next token here must be ']'.
        TextIterHelper.require(RBracket(), tok)        
        Right(new EndEntry())
      }
    }
  }  
}
