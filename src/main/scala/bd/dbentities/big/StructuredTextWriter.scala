package bd.dbentities.big

import java.io.Writer
import bd.collections.json.ExtendedJson
import bd.collections.primitive.TypeFormat
import bd.collections.tbl.Header
import bd.dbentities.core._
import bd.dbentities.big.IOBase._

class StructuredTextWriter(w: Writer, iter: BufferedIterator[StructuredStreamEntry]) {
  // Writes the first entry and, recursively, everything nested under it; entries after its end are
  // not read.
  writeValue(iter.next())
  
  private def writeValue(e: StructuredStreamEntry) {
    e match {
      case BooleanEntry(b) => w.write(b.toString)
      case ByteEntry(b) => w.write(b.toString)
      case IntEntry(i) => w.write(i.toString)
      case LongEntry(l) => w.write(l.toString)
      case FloatEntry(f) => w.write(f.toString)
      case DoubleEntry(d) => w.write(d.toString)
      case StringEntry(s) => w.write(ExtendedJson.quote(s))
      case msEntry: MapStartEntry => writeMap()
      case ssEntry: SeqStartEntry => writeSeq()
      case EndEntry() => throw new IllegalArgumentException("Unexpected EndEntry in Structured Stream")
      case tsEntry: TblStartEntry => writeTbl(tsEntry.header)
    }
  }
  
  /**
   * Writes entries to stream, starting after MapStart and ending with EndEntry
   */
  private def writeMap() {
    w.write("{")
    // Unlike sequences and rows, a map never gets a quote marker before its first key.
    val sep = commaSeparator
    // head throws if the stream ends before the matching EndEntry.
    while (iter.head != EndEntry()) {
      sep {
        // Note: No need to quote the key value. Key should already be a StringEntry which
        // will automatically be quoted.
        writeValue(iter.next())
        w.write(":")
        writeValue(iter.next())
      }
    }
    iter.next() // throw away EndEntry
    w.write("}")
  }
  
  /**
   * Writes entries to stream, starting after SeqStart and ending with EndEntry
   */
  private def writeSeq() {
    w.write("[")
    // If the first element is a special string, a "!@quote" marker goes first so it is not taken
    // as a special form: ["!@quote","s",...].
    val sep = quoteIfNeededCommaSeparator
    while (iter.head != EndEntry()) {
      sep {
        writeValue(iter.next())        
      }
    }
    iter.next() // throw away EndEntry
    w.write("]")    
  }
  
  private def headIsSpecial(): Boolean = {
    // At the end of the stream nothing counts as special, and head is never called on an empty
    // iterator.
    iter.hasNext &&
    (iter.head match {
      case StringEntry(s) => ExtendedJson.specialOption(s) != None
      case _ => false
    })
  }
  
  private def writeTbl(h: Header) {
    // A table is an array tagged "!@table", then the header, then one row per line.
    w.write("[\"!@table\",")
    w.write("\n")
    
    writeHeader(h)
    
    val types = h.dataTypes
    // Each row consumes exactly one entry per column type.
    while (iter.head != EndEntry()) {
      w.write(",\n")
      writeRow(types)
    }
    iter.next() // throw away
    
    w.write("]\n")
  }
  
  /**
   * Write row data between [ ]
   */
  private def writeRow(types: IndexedSeq[TypeFormat]) {
    w.write("[")    
    // Cells are read by their column's type, so none carries a quote marker.
    val sep = commaSeparator
    for (t <- types) {
      sep {
        // Write out as the compatible type
        writeValue(toCompatible(t, iter.next()))
      }
    }
    w.write("]")
  }
  
  /**
   * Write header info between [ ]
   */
  private def writeHeader(h: Header) {
    w.write("[")    
    
    val sep = commaSeparator
    for ((name, typeFormat) <- h.namesAndTypes) {
      sep {
        w.write("[")
        // A special name gets a "!@quote" marker before it: ["!@quote","!@n","string"].
        if (ExtendedJson.specialOption(name) != None) w.write("\"!@quote\",")
        w.write(ExtendedJson.quote(name))
        w.write(",")
        w.write(ExtendedJson.quote(ExtendedJson.fromType(typeFormat)))
        w.write("]")
      }
    }
    w.write("]")
  }
  
  /**
   * A helper to add commas in the right place, as defined in the described usage below.
   *
   * Returns a function, f, which can be be used as below.
   * If function called more than once, will start writing ","
   * starting with the second time. 
   *
   * usage:
   *
   * val sep = commaSeparator
   * sep{ 1 }
   * sep{ 2 }
   *
   * output
   * 1,2
   */
  private def commaSeparator: (=> Unit) => Unit = {
    var visited = false
    def f(x: => Unit): Unit = {
      if (visited) {
        w.write(",")
      } else {
        visited = true
      }
      x
    }
    f _
  }
  
  /**
   * Using this instead of commaSeparator will work like commaSeparator,
   * but will also first write the quote marker if the first element
   * is a special string
   */
  private def quoteIfNeededCommaSeparator: (=> Unit) => Unit = {
    var visited = false
    def f(x: => Unit): Unit = {
      if (visited) {
        w.write(",")        
      } else {
        visited = true
      }
      x
    }
    if (headIsSpecial()) {
      w.write("\"!@quote\"")
      // Marking visited puts a comma between the marker and the first real element.
      visited = true
    }
    f _    
  }
}
