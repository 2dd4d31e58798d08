/*
 * Rebuilds plain Scala values from the tagged format once the caller, StructuredIO.read, has
 * consumed the magic number and version. readAny reads a tag through readType and hands the format
 * to readBody, which recurses for maps, seqs and tables. Maps become key-sorted TreeMaps, seqs
 * Vectors, and tables are assembled through TblBuilder.
 */
package bd.dbentities.big

import scala.collection.immutable.TreeMap
import java.io.DataInput
import bd.collections.tbl.Tbl
import bd.collections.tbl.Tuple
import bd.collections.primitive.TypeFormat
import bd.collections.tbl.TblBuilder
import bd.collections.tbl.Header
import IOBase._

private class StructuredReader(in: DataInput) {
  def read : Any = readAny
  
  def readAny : Any = readBody(readType(in))
  
  /**
   * Mirrors writeLongString: an int byte length, then raw UTF-8 bytes read in chunks of at most
   * 65536. For example, 100000 bytes take reads of 65536 and 34464. Sizing the buffer with min
   * keeps short strings from allocating 64K.
   */
  private def readLongString() : String = {
      val length = in.readInt
      if(length < 0)
        throw new IllegalArgumentException("Invalid string length: " + length)
      val chunkSize = math.min(length, 65536)
      val data = new java.io.ByteArrayOutputStream(chunkSize)
      val buffer = Array.ofDim[Byte](chunkSize)
      var remaining = length
      while(remaining > 0) {
        val n = math.min(remaining, buffer.length)
        in.readFully(buffer, 0, n)
        data.write(buffer, 0, n)
        remaining -= n
      }
      new String(data.toByteArray, "utf-8")
  }
  
  /**
   * AnyFormat means a tag byte comes next; this is how untyped table columns and nested values are
   * decoded.
   */
  def readBody(format: TypeFormat) : Any = format match {
      case bd.collections.primitive.BooleanFormat() => in.readBoolean()
      case bd.collections.primitive.ByteFormat() => in.readByte()
      case bd.collections.primitive.ShortFormat() => throw new UnsupportedOperationException("Short type not supported")
      case bd.collections.primitive.IntFormat() => in.readInt()
      case bd.collections.primitive.LongFormat() => in.readLong()
      case bd.collections.primitive.FloatFormat() => in.readFloat()
      case bd.collections.primitive.DoubleFormat() => in.readDouble()
      case bd.collections.primitive.StringFormat() => in.readUTF()
      case bd.collections.primitive.LongStringFormat() => readLongString 
      case bd.collections.primitive.CharFormat() => throw new UnsupportedOperationException("Char type not supported")
      case bd.collections.primitive.MapFormat() => readMap
      case bd.collections.primitive.SeqFormat() => readSeq
      case bd.collections.primitive.TableFormat() => readTbl
      case bd.collections.primitive.AnyFormat() => readAny
  }
  
  /**
   * Cells carry no tags and are read in header-column order. The row count is stored as a long,
   * and counts above Int.MaxValue are rejected before any row is read.
   */
  private def readTbl : Tbl = {
      val header = readHeader
      val len = in.readLong
      if(len > Integer.MAX_VALUE)
        throw new IllegalArgumentException("table has too many rows to load the whole thing at once")
      val result = new TblBuilder(header)
      val types = header.dataTypes
      for(i <- 0 until len.toInt) {
        result.add(Tuple.fromSeq(for(t<-types) yield readBody(t)))
      }
      result.extract
  }
  
  private def readHeader : Header = {
    IOBase.readHeader(in)
  }

  /**
   * Keys are read as tagged values and cast to String, so a key with any other tag throws
   * ClassCastException.
   */
  private def readMap : Map[String, _] = {
      val length = in.readInt
      TreeMap.empty[String,Any] ++ (
        for(i <- 0 until length) yield 
          (readAny.asInstanceOf[String], readAny)
      )
  }
  
  private def readSeq : IndexedSeq[_] = {
      val length = in.readInt
      Vector.empty[Any] ++ (for(i <- 0 until length) yield readAny)
  }
}
