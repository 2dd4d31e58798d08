/*
 * Encodes plain Scala values in the tagged format, after the caller has written the magic number
 * and version. writeAny picks a tag from the runtime type and writes the tag, then the payload.
 * Maps and seqs start with an int count and tag each element. Tables write a header, a long row
 * count, then untagged cells whose layout follows the column types. IData values are unwrapped
 * through natural first.
 */
package bd.dbentities.big

import bd.collections.tbl.Tbl
import bd.collections.tbl.Header
import bd.collections.primitive.TypeFormat
import bd.common.io.SeekableDataOutput
import bd.dbentities.core.IData
import IOBase._

private class StructuredWriter(out: SeekableDataOutput) {
  def write(data: Any) {
    data match {
      case e: IData => writeAny(e.natural)
      case _ => writeAny(data)
    }
  }

  /**
   * An int byte count followed by the raw UTF-8 bytes, the layout readLongString expects.
   */
  private def writeLongString(s: String) {
    val utfBytes = s.getBytes("utf-8")
    out.writeInt(utfBytes.length)
    out.write(utfBytes)
  }

  /**
   * writeUTF caps its encoding at 65535 bytes and a char encodes to at most 3 bytes, so below
   * 16384 chars (at most 49149 bytes) it always fits; longer strings switch to the length-prefixed
   * form.
   */
  private def writeString(s: String) {
      if(s.length < 16384) {
          out.writeByte(STRING)
          out.writeUTF(s)
      }
      else {
          out.writeByte(LONG_STRING)
          writeLongString(s)
      }
  }

  /**
   * The match tests Map before Seq, so each container gets its own tag; any other reference type
   * raises IllegalArgumentException.
   */
  def writeAny(data: Any): Unit = data match {
    case x: Boolean => { out.writeByte(BOOLEAN); out.writeBoolean(x) }
    case x: Byte => { out.writeByte(BYTE); out.writeByte(x) }
    case x: Int => { out.writeByte(INT); out.writeInt(x) }
    case x: Long => { out.writeByte(LONG); out.writeLong(x) }
    case x: Float => { out.writeByte(FLOAT); out.writeFloat(x) }
    case x: Double => { out.writeByte(DOUBLE); out.writeDouble(x) }
    case x: String => writeString(x)
    case x: Map[_, _] => { out.writeByte(MAP); writeMap(x) }
    case x: Seq[_] => { out.writeByte(SEQ); writeSeq(x) }
    case x: Tbl => { out.writeByte(TABLE); writeTbl(x) }
    case x: AnyRef => throw new IllegalArgumentException("x is of type " + x.getClass())
  }
  
  /**
   * Cells go through the typed write, so a value whose runtime type differs from its column's
   * format fails the cast with ClassCastException.
   */
  private def writeTbl(t: Tbl) {
      writeHeader(t.header)
      out.writeLong(t.length)
      val types = t.header.dataTypes
      for(
          i <- 0 until t.rowCount;
          r = t.row(i);
          j <- 0 until r.size
      )
        write(types(j), r(j))
  }
  
  private def writeHeader(h: Header) {
      out.writeInt(h.size)
      for(i <- 0 until h.size) {
          out.writeUTF(h.name(i))
          out.writeByte(tag(h.dataType(i)))          
      }
  }

  /**
   * Writes no tag except for AnyFormat, matching readBody on the reading side.
   */
  private def write(t: TypeFormat, v: Any) : Unit = t match {
      case bd.collections.primitive.BooleanFormat() => out.writeBoolean(v.asInstanceOf[Boolean])
      case bd.collections.primitive.ByteFormat() => out.writeByte(v.asInstanceOf[Byte])
      case bd.collections.primitive.ShortFormat() => throw new UnsupportedOperationException("Tbl doesn't support short type")
      case bd.collections.primitive.IntFormat() => out.writeInt(v.asInstanceOf[Int])
      case bd.collections.primitive.LongFormat() => out.writeLong(v.asInstanceOf[Long])
      case bd.collections.primitive.FloatFormat() => out.writeFloat(v.asInstanceOf[Float])
      case bd.collections.primitive.DoubleFormat() => out.writeDouble(v.asInstanceOf[Double])
      case bd.collections.primitive.StringFormat() => out.writeUTF(v.asInstanceOf[String])
      case bd.collections.primitive.LongStringFormat() => throw new UnsupportedOperationException("Tbl doesnt support long strings")
      case bd.collections.primitive.CharFormat() => throw new UnsupportedOperationException("Table doen't support Char type")
      case bd.collections.primitive.MapFormat() => writeMap(v.asInstanceOf[Map[String, Any]])
      case bd.collections.primitive.SeqFormat() => writeSeq(v.asInstanceOf[Seq[Any]])
      case bd.collections.primitive.TableFormat() => writeTbl(v.asInstanceOf[Tbl])
      case bd.collections.primitive.AnyFormat() => writeAny(v)
  }
  
  /**
   * The count is written first, so a non-string key throws with part of the map already in the
   * output.
   */
  private def writeMap(m: Map[_,_]) {
    out.writeInt(m.size)
    for(e <- m.iterator) {
        e._1 match {
            case key: String =>
                writeAny(key)
                writeAny(e._2)
            case _ =>
                throw new IllegalArgumentException("Maps must have string keys")
        }
    }
  }
  
  /**
   * Each element is tagged on its own, so a seq may mix types.
   */
  private def writeSeq(s: Seq[_]) {
      out.writeInt(s.size)
      for(e <- s.iterator) writeAny(e)
  }
}
