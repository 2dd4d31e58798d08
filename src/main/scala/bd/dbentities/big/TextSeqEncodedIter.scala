/*
 * Opens a bracketed sequence and picks its reader from the first element. A table marker starts a
 * TextTblIter, a quote marker is skipped together with its comma, and anything else is read as a
 * plain sequence.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.util.RecursiveEntry
import bd.common.collection.SingleValueIterator
import scala.collection.BufferedIterator

private class TextSeqEncodedIter(tok : BufferedIterator[TextToken]) extends SingleValueIterator[Either[RecursiveEntry[StructuredStreamEntry],StructuredStreamEntry]] with RecursiveEntry[StructuredStreamEntry] {

  override protected def getValue: RType = {
    TextIterHelper.require(LBracket(), tok)
    TextIterHelper.specialOption(tok.head) match {
      // The table marker is left in place because TextTblIter requires it as its first token; an
      // unknown marker raises IllegalArgumentException.
      case Some("!@table") => Left(new TextTblIter(tok))
      case Some("!@quote") => {
        tok.next
        TextIterHelper.require(Comma(), tok)
        Left(new TextSeqIter(tok))
      }
      case Some(w) => throw new IllegalArgumentException(s"Unknown special symbol $w")
      case None => Left(new TextSeqIter(tok))
    }
  }
}
