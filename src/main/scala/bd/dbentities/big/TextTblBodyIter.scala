/*
 * Reads table cells one per call to next, typing each cell by its column in header and wrapping
 * every row in brackets.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.collections.tbl.Header
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

private class TextTblBodyIter(header : Header, tok : BufferedIterator[TextToken]) extends RecursiveEntry[StructuredStreamEntry] {

  /**
   * hasNext stays true in the middle of a row; between rows it stops at a closing bracket or at
   * the end of input.
   */
  def hasNext = nextPosition>0 || (tok.hasNext && tok.head != RBracket())

  private var nextPosition = 0
  /**
   * Every call needs a leading comma, so rows look like , [a, b] , [c, d]. With two columns,
   * position 0 consumes the comma and opening bracket before its cell, and position 1 reads its
   * cell, wraps nextPosition to 0, and then requires the closing bracket.
   */
  def next() = {
    TextIterHelper.require(Comma(), tok)
    if(nextPosition==0)
      TextIterHelper.require(LBracket(), tok)
    val result = StructuredTextIterUtil.read(tok, header.dataType(nextPosition))
    nextPosition = (nextPosition+1)%(header.size)
    if(nextPosition==0)
      TextIterHelper.require(RBracket(), tok)
    result
  }
}
