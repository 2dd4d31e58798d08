/*
 * Reads one value of a given TypeFormat from a shared buffered token stream. Container formats
 * return Left with a sub-iterator built over the same tokens, which the caller walks recursively.
 * Primitive formats consume exactly one token and return Right with the entry. A token of the
 * wrong kind raises IllegalArgumentException.
 */
package bd.dbentities.big

import bd.common.util.RecursiveEntry
import bd.dbentities.core._
import bd.collections.primitive._

private object StructuredTextIterUtil {
  def read(
    tok: BufferedIterator[TextToken], format: TypeFormat): Either[RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] = {
    format match {
      // iterators, whose sublayers need to be read recursively
      case a: AnyFormat => Left(new TextAnyIter(tok))
      case m: MapFormat => Left(new TextMapIter(tok))
      case s: SeqFormat => Left(new TextSeqEncodedIter(tok))
      case t: TableFormat => Left(new TextTblIter(tok))

      // primitive iterators, just iterate over values
      case bf: BooleanFormat => Right(BooleanEntry(takeBoolean(tok)))
      case bf: ByteFormat => Right(ByteEntry(takeWholeNumber(tok).toByte))
      // The unsupported formats throw before any token is consumed.
      case sf: ShortFormat => throw new UnsupportedDataTypeException("Short not supported")
      case i: IntFormat => Right(IntEntry(takeWholeNumber(tok).toInt))
      case l: LongFormat => Right(LongEntry(takeWholeNumber(tok)))
      case f: FloatFormat => Right(FloatEntry(takeDecimal(tok).toFloat))
      case d: DoubleFormat => Right(DoubleEntry(takeDecimal(tok)))
      case s: StringFormat => Right(StringEntry(takeString(tok)))
      case ls: LongStringFormat => throw new UnsupportedDataTypeException("Long String (> 64kb) not supported")
      case c: CharFormat => throw new UnsupportedDataTypeException("Char not supported")
    }
  }

  // Helper functions to grab a token of the right type. If anything unexpected is found,
  // throw an exception
  def takeBoolean(tok: BufferedIterator[TextToken]): Boolean = {
    // The token is consumed even when it does not match.
    tok.next() match {
      case BoolToken(b) => b
      case x => throw new IllegalArgumentException("Expected boolean but found " + x)
    }
  }

  def takeWholeNumber(tok: BufferedIterator[TextToken]): Long = {
    tok.next() match {
      case WholeNumber(l) => l
      case x => throw new IllegalArgumentException("Expected whole number but found " + x)
    }
  }

  def takeDecimal(tok: BufferedIterator[TextToken]): Double = {
    tok.next() match {
      // Whole numbers are accepted where a decimal is expected, so a token 3 read as FloatFormat
      // gives 3.0.
      case WholeNumber(l) => l.toDouble
      case Decimal(d) => d
      case x => throw new IllegalArgumentException("Expected number but found " + x)
    }
  }

  def takeString(tok: BufferedIterator[TextToken]): String = {
    tok.next() match {
      case StringToken(s) => s
      case x => throw new IllegalArgumentException("Expected string but found " + x)
    }
  }
}
