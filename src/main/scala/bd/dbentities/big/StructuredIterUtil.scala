/*
 * Decodes one value of an already known format for the streaming reader. Containers come back as
 * Left with a nested iterator that reads its contents lazily, while scalars are read at once and
 * returned as Right.
 */
package bd.dbentities.big

import java.io.DataInput
import bd.collections.primitive._
import bd.dbentities.core._
import bd.common.util.RecursiveEntry

private object StructuredIterUtil {
  /**
   * Only StructuredReader decodes the long-string layout; here it raises
   * UnsupportedDataTypeException, as short and char do.
   */
  def read(in: DataInput, format: TypeFormat) : Either[RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] =
      format match {
        case AnyFormat() => Left(new AnyIter(in))
        case MapFormat() => Left(new MapIter(in))
        case SeqFormat() => Left(new SeqIter(in))
        case TableFormat() => Left(new TblIter(in))
        case BooleanFormat() => Right(BooleanEntry(in.readBoolean))
        case ByteFormat() => Right(ByteEntry(in.readByte))
        case ShortFormat() => throw new UnsupportedDataTypeException("Short not supported")
        case IntFormat() => Right(IntEntry(in.readInt))
        case LongFormat() => Right(LongEntry(in.readLong))
        case FloatFormat() => Right(FloatEntry(in.readFloat))
        case DoubleFormat() => Right(DoubleEntry(in.readDouble))
        case StringFormat() => Right(StringEntry(in.readUTF))
        case LongStringFormat() => throw new UnsupportedDataTypeException("Long string not supported")
        case CharFormat() => throw new UnsupportedDataTypeException("Char not supported")
    }
}
