/*
 * Walks a map in three calls that share tok: a start entry after the opening brace, a nested body
 * reader, and an end entry after the closing brace. The body must be fully read before the third
 * call.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

private class TextMapIter(tok : BufferedIterator[TextToken]) extends RecursiveEntry[StructuredStreamEntry] {

  private var count = 0
  /**
   * count records how many times next has been called, and the match only handles the values 1 to
   * 3.
   */
  def hasNext = count < 3
  def next(): RType = {
    count += 1
    count match {
      case 1 => {
        TextIterHelper.require(LCurly(), tok)
        Right(new MapStartEntry())
      }
      case 2 => {
        Left(new TextMapBodyIter(tok))
      }
      case 3 => {
        TextIterHelper.require(RCurly(), tok)        
        Right(new EndEntry())
      }
    }
  }  
}
