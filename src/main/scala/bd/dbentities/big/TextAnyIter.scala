/*
 * Reads one value from the shared token stream. A scalar token is consumed and becomes a finished
 * entry, while an opening brace or bracket hands off to a nested map or sequence reader that
 * continues on the same tokens.
 */
package bd.dbentities.big

import bd.common.collection.SingleValueIterator
import bd.dbentities.core._
import bd.common.util.RecursiveEntry
import scala.collection.BufferedIterator

private class TextAnyIter(tok : BufferedIterator[TextToken]) extends SingleValueIterator[Either[RecursiveEntry[StructuredStreamEntry],StructuredStreamEntry]] with RecursiveEntry[StructuredStreamEntry] {

  override def getValue: RType = {
    // Brackets and braces are only peeked here, not consumed, because TextMapIter and
    // TextSeqEncodedIter require the opening token themselves; any other token, such as a
    // separator, raises IllegalArgumentException.
    tok.head match {
      case LCurly() => Left(new TextMapIter(tok))
      case LBracket() => Left(new TextSeqEncodedIter(tok))
      case StringToken(s) => {tok.next; Right(new StringEntry(s))}
      case WholeNumber(l) => {
        tok.next
        // A whole number that fits in an Int becomes IntEntry; for example 3000000000 exceeds
        // Int.MaxValue (2147483647), so it becomes LongEntry.
        if(l < Int.MinValue || l > Int.MaxValue)
          Right(new LongEntry(l))
        else
          Right(new IntEntry(l.toInt))
      }
      case Decimal(d) => {tok.next; Right(new DoubleEntry(d))}
      case BoolToken(b) => {tok.next; Right(new BooleanEntry(b))}
      case _ => throw new IllegalArgumentException
    }
  }
}
