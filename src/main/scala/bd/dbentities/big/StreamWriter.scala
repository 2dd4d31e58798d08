/*
 * Serializes a flat stream of entries into the same tagged format that StructuredReader decodes,
 * doing all its work in the constructor. It writes the magic number and version, then exactly one
 * top-level value. Map, seq and table starts open containers that the matching EndEntry closes.
 * Because element counts are unknown until that EndEntry arrives, a placeholder count is written
 * first and patched later by seeking back. The buffered iterator is the shared state: nested
 * writers consume from it recursively and peek with head to spot each EndEntry.
 */
package bd.dbentities.big

import bd.dbentities.core._
import bd.common.io.SeekableDataOutputStream
import scala.collection.BufferedIterator
import bd.collections.tbl.Header
import bd.collections.primitive.AnyFormat
import bd.collections.primitive.TypeFormat
import java.util.NoSuchElementException
import IOBase._

private class StreamWriter(out: SeekableDataOutputStream, iter: BufferedIterator[StructuredStreamEntry]) {
  out.writeInt(FILE_MAGIC_NUMBER);
  out.writeInt(CURRENT_FORMAT_VERSION);
  
  try {
      // Running out of entries anywhere inside, including at a head peek, raises
      // NoSuchElementException, which is rethrown below as an unexpected end.
      writeAny(iter.next)
      if(iter.hasNext) throw new IllegalArgumentException("Expected end of Structured Stream, but found " + iter.next)
  }
  catch {
      case _ : NoSuchElementException => throw new IllegalArgumentException("Unexpected end of Structured Stream")
  }
  
  private def writeAny(e: StructuredStreamEntry) {
      out.writeByte(tag(e.typeFormat))
      writeValue(e)
  }
  
  private def writeValue(e: StructuredStreamEntry) {
      e match {
          case BooleanEntry(x) => out.writeBoolean(x)
          case ByteEntry(x) => out.writeByte(x)
          case IntEntry(x) => out.writeInt(x)
          case LongEntry(x) => out.writeLong(x)
          case FloatEntry(x) => out.writeFloat(x)
          case DoubleEntry(x) => out.writeDouble(x)
          case StringEntry(x) => out.writeUTF(x)
          case MapStartEntry() => writeMap()
          case SeqStartEntry() => writeSeq()
          case EndEntry() => throw new IllegalArgumentException("Unexpected EndEntry in Structured Stream")
          case tblStart: TblStartEntry => writeTbl(tblStart.header)
      }
  }
  
  /**
   * Example: with two rows, the loop sees the EndEntry on its third pass, seeks back to
   * countPosition, overwrites the -1 with 2, then returns to the end of the output. Each row takes
   * exactly one entry per header column, with no per-row delimiter.
   */
  private def writeTbl(h: Header) {
      writeHeader(h)
      val countPosition = out.currentPosition
      out.writeLong(-1)
      var rowCount = 0L
      do {
          if(iter.head == EndEntry()) {
              iter.next
              val currentPosition = out.currentPosition
              out.moveTo(countPosition)
              out.writeLong(rowCount)
              out.moveTo(currentPosition)
              return
          }
          else {
              for(t <- h.dataTypes) {
                  writeTypedValue(t, iter.next)
              }
              rowCount += 1
          }
      }
      while(true)
  }
  
  /**
   * Any columns keep their own tag so the reader can decode them; typed columns are written
   * untagged after coercion by toCompatible.
   */
  private def writeTypedValue(t: TypeFormat, v : StructuredStreamEntry) {
      if(t == AnyFormat()) 
        writeAny(v)
      else
        writeValue(toCompatible(t, v))
  }
  
  private def writeHeader(h: Header)  {
      out.writeInt(h.size)
      for(i <- 0 until h.size) {
          out.writeUTF(h.name(i))
          out.writeByte(tag(h.dataType(i)))          
      }
  }
  
  private def writeMap() {
      writeStructured {
          writeAny(iter.next) // key
          writeAny(iter.next) // value
      }
  }
  
  private def writeSeq() {
      writeStructured {
          writeAny(iter.next) // item
      }
  }
  
  /**
   * Shared by writeMap and writeSeq: f writes one element per call, and i counts calls, so a map's
   * count is its number of key/value pairs, not its number of entries.
   */
  private def writeStructured(f : => Unit) {
      val sizePosition = out.currentPosition
      out.writeInt(-1)
      var i = 0
      do {
          if(iter.head == EndEntry()) {
              iter.next
              val currentPos = out.currentPosition
              out.moveTo(sizePosition)
              out.writeInt(i)
              out.moveTo(currentPos)
              return
          }
          else {
              f
              i += 1
          }
      }
      while(true)
  }
}
