/*
 * Shared pieces of the binary format used by both the tree-based and the streaming readers and
 * writers: the file magic number and version, the one-byte type tags, and conversions between tags
 * and TypeFormat values. readType and tag are inverses for every format that has a tag. Table
 * headers are encoded as an int column count, then a UTF name and a tag for each column.
 */
package bd.dbentities.big

import java.io.DataInput
import bd.collections.primitive.AnyFormat
import bd.collections.primitive.BooleanFormat
import bd.collections.primitive.ByteFormat
import bd.collections.primitive.CharFormat
import bd.collections.primitive.DoubleFormat
import bd.collections.primitive.FloatFormat
import bd.collections.primitive.IntFormat
import bd.collections.primitive.LongFormat
import bd.collections.primitive.LongStringFormat
import bd.collections.primitive.MapFormat
import bd.collections.primitive.SeqFormat
import bd.collections.primitive.ShortFormat
import bd.collections.primitive.StringFormat
import bd.collections.primitive.TableFormat
import bd.collections.primitive.TypeFormat
import bd.collections.primitive.TYPE
import bd.collections.tbl.Header
import bd.dbentities.core.BooleanEntry
import bd.dbentities.core.ByteEntry
import bd.dbentities.core.DoubleEntry
import bd.dbentities.core.FloatEntry
import bd.dbentities.core.IntEntry
import bd.dbentities.core.LongEntry
import bd.dbentities.core.MapStartEntry
import bd.dbentities.core.SeqStartEntry
import bd.dbentities.core.StringEntry
import bd.dbentities.core.StructuredStreamEntry
import bd.dbentities.core.StructuredValueEntry
import bd.dbentities.core.TblStartEntry

private object IOBase {
  /**
   * Written as the first int of every file, and checked by StructuredIO before anything else is
   * read.
   */
  val FILE_MAGIC_NUMBER = -1324542528
  
  /**
   * Written after the magic number; readStream rejects any other value, while read only skips over
   * it.
   */
  val CURRENT_FORMAT_VERSION = 2
  
  /**
   * Tag byte written before each self-describing value; readType decodes these same constants, so
   * changing one makes older files unreadable.
   */
  val BOOLEAN : Byte= 0
  val BYTE : Byte = 1
  val INT : Byte = 3
  val LONG : Byte = 4
  val FLOAT : Byte = 5
  val DOUBLE : Byte = 6
  val STRING : Byte = 8
  val LONG_STRING : Byte = 9
  val ANY : Byte = -1
  val MAP : Byte = -2
  val SEQ : Byte = -3
  val TABLE : Byte = -4
  
  /**
   * Consumes exactly one byte, and throws IllegalStateException for a byte that matches no tag.
   */
  def readType(in: DataInput) : TypeFormat = {
   (in.readByte) match {
        case ANY => AnyFormat()
        case BOOLEAN => BooleanFormat()
        case BYTE => ByteFormat()
        case INT => IntFormat()
        case LONG => LongFormat()
        case FLOAT => FloatFormat()
        case DOUBLE => DoubleFormat()
        case STRING => StringFormat()
        case LONG_STRING => LongStringFormat()
        case MAP => MapFormat()
        case SEQ => SeqFormat()
        case TABLE => TableFormat()
        case s => throw new IllegalStateException("Unsupported type tag: " + s)
    }
  }
  
  /**
   * Inverse of readType; ShortFormat and CharFormat have no tag and throw, so a header holding
   * such a column cannot be written.
   */
  def tag(kind: TypeFormat) = kind match {
        case AnyFormat() => ANY
        case BooleanFormat() => BOOLEAN
        case ByteFormat() => BYTE
        case ShortFormat() => throw new IllegalArgumentException("short data type not supported")
        case IntFormat() => INT
        case LongFormat() => LONG
        case FloatFormat() => FLOAT
        case DoubleFormat() => DOUBLE
        case StringFormat() => STRING
        case MapFormat() => MAP
        case SeqFormat() => SEQ
        case TableFormat() => TABLE
        case LongStringFormat() => LONG_STRING
        case CharFormat() => throw new IllegalArgumentException("char data type not supported")
      }

  /**
   * Reads the layout written by writeHeader in both writers; a count of 0 yields an empty header.
   */
  def readHeader(in: DataInput) : Header = {
      val len = in.readInt
      Header.create(
          for(i <- 0 until len) yield {
              val name = in.readUTF
              val format = readType(in)
              (name, format)
          }
      )
  }
  
  /**
   * A structure start must already match the column's format, and strings pass through
   * unconverted. Scalar formats convert any value entry through TYPE, e.g. an IntFormat column
   * given a value entry becomes IntEntry(TYPE.toInt(x.value)). LongStringFormat and mismatched
   * starts end in the error case.
   */
  def toCompatible(t: TypeFormat, v: StructuredStreamEntry) : StructuredStreamEntry = {
      (t, v) match {
          case (AnyFormat(), _) => v
          case (TableFormat(), TblStartEntry(_)) => v
          case (MapFormat(), MapStartEntry()) => v
          case (SeqFormat(), SeqStartEntry()) => v
          case (StringFormat(), StringEntry(_)) => v
          case (BooleanFormat(), x: StructuredValueEntry) => BooleanEntry(TYPE.toBoolean(x.value))
          case (ByteFormat(), x: StructuredValueEntry) => ByteEntry(TYPE.toByte(x.value))
          case (IntFormat(), x: StructuredValueEntry) => IntEntry(TYPE.toInt(x.value))
          case (LongFormat(), x: StructuredValueEntry) => LongEntry(TYPE.toLong(x.value))
          case (FloatFormat(), x: StructuredValueEntry) => FloatEntry(TYPE.toFloat(x.value))
          case (DoubleFormat(), x: StructuredValueEntry) => DoubleEntry(TYPE.toDouble(x.value))
          case _ => throw new IllegalArgumentException("Expected something compatible with " + t + " but found " + v)
      }
  }
}
