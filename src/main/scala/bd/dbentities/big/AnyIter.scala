/*
 * Lazily decodes values from a shared DataInput stream into nested structured entries. Each next
 * yields either a flat entry (Right) or a child iterator (Left) that the caller walks recursively.
 * StructIter places a body between a start entry and an EndEntry, and the map, sequence and table
 * bodies read a length prefix before handing out per-element readers. Every iterator reads from
 * the same stream only as entries are pulled, so each child must be drained before its parent's
 * next is called.
 */
package bd.dbentities.big

import java.io.DataInput
import bd.collections.tbl.Header
import bd.dbentities.core._
import bd.common.util
import bd.common.util.RecursiveEntry

/**
 * Yields exactly one element, decoded from a type tag followed by the value of that type.
 */
private class AnyIter(in: DataInput) extends util.RecursiveEntry[StructuredStreamEntry] {

  import bd.dbentities.big.StructuredIterUtil._
  import bd.dbentities.big.IOBase._

  private var available = true

  override def hasNext = available

  override def next() = {
    if(available) {
      available = false

      // The type tag precedes the value in the stream, so readType must run first.
      read(in, readType(in))
    } else
      throw new NoSuchElementException
  }
}

// Yields the start entry, then the body, then an end entry.
private abstract class StructIter(val start: StructuredStreamEntry, in: DataInput)
  extends RecursiveEntry[StructuredStreamEntry] {

  private var readCount = 0

  override def hasNext = readCount < 3

  override def next(): Either[RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] = {
    readCount += 1
    readCount match {
      case 1 => Right(start)
      // Because body is a def, its length prefix is read only on this second call, after the start
      // entry has been returned.
      case 2 => Left(body)
      case 3 => Right(EndEntry())
      case _ => throw new NoSuchElementException
    }
  }

  protected def body: util.RecursiveEntry[StructuredStreamEntry]
}

private class MapBodyIter(in: DataInput) extends util.RecursiveEntry[StructuredStreamEntry] {

  /**
   * The length counts pairs, so len 3 yields 6 child readers.
   */
  private val len = in.readInt()
  private var readCount = 0

  // Each map entry is stored as a key followed by a value.
  override def hasNext = readCount < 2 * len

  override def next(): Either[util.RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] = {
    if(hasNext) {
      readCount += 1
      // A child reads nothing from the stream until its own next is called.
      Left(new AnyIter(in))
    } else
      throw new NoSuchElementException
  }
}

private class SeqBodyIter(in: DataInput) extends util.RecursiveEntry[StructuredStreamEntry] {

  private val len = in.readInt()
  private var readCount = 0

  override def hasNext = readCount < len

  override def next(): Either[util.RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] = {
    if(hasNext) {
      readCount += 1
      Left(new AnyIter(in))
    } else
      throw new NoSuchElementException
  }
}

private class TblIter(in: DataInput) extends util.RecursiveEntry[StructuredStreamEntry] {
  import bd.dbentities.big.IOBase._

  private var available = true

  override def hasNext = available

  override def next(): Either[util.RecursiveEntry[StructuredStreamEntry], StructuredStreamEntry] = {
    if(available) {
      available = false

      val header = readHeader(in)
      // The header is read once so that both the start entry and the body can use it.
      Left(new StructIter(TblStartEntry(header), in) {
        override def body = new TblBodyIter(header, in)
      })
    } else
      throw new NoSuchElementException
  }
}

private class TblBodyIter(header: Header, in: DataInput)
  extends util.RecursiveEntry[StructuredStreamEntry] {
  import bd.dbentities.big.StructuredIterUtil._

  private val len = in.readLong()
  /**
   * This is the row count times the column count, so 4 rows of 3 columns give 12 cells.
   */
  private val entries = len * header.size
  private var count = 0L

  override def hasNext = count < entries

  override def next() = {
    if(hasNext) {
      // Cells are read row by row, so with 3 columns the cell at count 5 uses column 2.
      val col = (count % header.size).toInt
      count += 1L
      read(in, header.dataType(col))
    } else
      throw new NoSuchElementException
  }
}
