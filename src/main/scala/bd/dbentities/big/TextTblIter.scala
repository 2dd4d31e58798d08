/*
 * Reads a table whose tokens are the marker, a comma, a header, and then rows. The three calls to
 * next give a TblStartEntry carrying the parsed header, a TextTblBodyIter for the rows, and an end
 * entry after the closing bracket. The header is parsed in the first call and kept in a field so
 * the body reader can type its cells; the body must be drained before the third call.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.collections.tbl.Header
import bd.collections.primitive.TypeFormat
import bd.common.util.RecursiveEntry
import bd.collections.json.ExtendedJson
import scala.collection.mutable.ArrayBuffer
import scala.collection.BufferedIterator

private class TextTblIter(tok : BufferedIterator[TextToken]) extends RecursiveEntry[StructuredStreamEntry] {

  private var count = 0
  def hasNext = count < 3
  /**
   * header stays null until the first call to next.
   */
  private var header : Header = null
  def next(): RType = {
    count += 1
    count match {
      case 1 => {
        TextIterHelper.require(StringToken("!@table"), tok)
        TextIterHelper.require(Comma(), tok)
        header = parseHeader()
        Right(new TblStartEntry(header))
      }
      case 2 => Left(new TextTblBodyIter(header, tok))
      case 3 => {
        TextIterHelper.require(RBracket(), tok)        
        Right(new EndEntry())
      }
    }
  }

  private def getString() = {
    tok.next() match {
      case StringToken(s) => s
      case t => throw new IllegalArgumentException(s"Expected string but found $t")
    }
  }

  /**
   * A column name may be written as the quote marker, a comma, and then the string; any other
   * marker is rejected.
   */
  private def getPossiblyQuotedString() = {
    TextIterHelper.specialOption(tok.head) match {
      case Some("!@quote") => {
        tok.next
        TextIterHelper.require(Comma(), tok)
        getString()
      }
      case Some(x) => throw new IllegalArgumentException(s"Unexpected special : $x")
      case None => getString()
    }
  }

  /**
   * Parses [[name, type], ...], where type must be a key of ExtendedJson.toType. result also
   * serves as the loop's stop flag and is set when the closing bracket is reached, so [] gives a
   * header with no columns.
   */
  private def parseHeader() = {
    TextIterHelper.require(LBracket(), tok)
    var first = true
    val buf = new ArrayBuffer[(String,TypeFormat)]()

    var result : Header = null
    while(result == null) {
      if(tok.head == RBracket()) {
        TextIterHelper.require(RBracket(), tok)
        result = Header.create(buf.toSeq)
      } else {
        if(!first)
          TextIterHelper.require(Comma(), tok)
        first = false
        TextIterHelper.require(LBracket(), tok)
        val name = getPossiblyQuotedString()
        TextIterHelper.require(Comma(), tok)
        val typename = getString()
        val typeFormat = ExtendedJson.toType.getOrElse(typename,
          throw new IllegalArgumentException(s"Not a type : $typename")
        )
        TextIterHelper.require(RBracket(), tok)
        buf += ((name,typeFormat))
      }
    }
    result
  }
}
