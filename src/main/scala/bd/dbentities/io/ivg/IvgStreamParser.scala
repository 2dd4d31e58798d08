/*
 * Reads a binary stream of genomic interval records: a header that names the value fields and
 * their types, then start/end integers each followed by one int or float per value field. The lazy
 * header and the iterator share one DataInputStream, so the header bytes must be consumed before
 * any record is read. The iterator reads one record ahead, moving the chromosome counter on from
 * initChrom at each -1 marker. It stops at -2, after endChrom, or once a start passes endPos on
 * the last chromosome.
 */
package bd.dbentities.io.ivg

import java.io.{IOException, InputStream, DataInputStream}
import java.util.NoSuchElementException

import bd.collections.primitive._
import bd.collections.tbl.{Tuple, Header}
import bd.dbentities.io.ivg.IvgDataStream._

class IvgStreamParser(stream: InputStream, initChrom: Int) {

  val dataInput = new DataInputStream(stream)

  final val LOCATION_FIELDS = {
    List(
      ("chromosome", StringFormat()),
      ("start", IntFormat()),
      ("end", IntFormat()))
  }

  lazy val header = {
    val fieldCount = dataInput.readInt()
    val valueFields =
      (0 until fieldCount) map { i =>
        val fieldName = dataInput.readUTF()
        val fieldTypeCode = dataInput.readInt()
        val fieldFormat = FORMAT_TYPE_CODES(fieldTypeCode)
        (fieldName, fieldFormat)
      }
    Header(LOCATION_FIELDS ++ valueFields: _*)
  }

  def getIterator(chromNameMapper: Int => String, endChrom: Int, endPos: Int): Iterator[Tuple] = {
    // Touching header here forces its bytes to be read before buildNext starts on the records;
    // dropping three skips the location fields.
    val valueTypes = header.dataTypes.drop(LOCATION_FIELDS.length)

    new Iterator[Tuple] {

      private var currentChrom = initChrom

      // Look-ahead: the first record is read as soon as the iterator is built, so hasNext only
      // checks whether one is waiting.
      private var nextTuple: Tuple = buildNext()

      private def buildNext(): Tuple = {

        while (currentChrom <= endChrom) {
          val start = dataInput.readInt()
          if (start < -2) {
            throw new IOException("corruptedFile")
          } else if (start == -2) { // end of file
            return null
          } else if (start == -1) { // marker for the next chromosome
            currentChrom += 1
          } else if (start > endPos && currentChrom >= endChrom) {
            return null
          } else {
            val end = dataInput.readInt()
            val readValues =
              // A null type reads no bytes and adds no column.
              for {valueType <- valueTypes if valueType != null} yield {
                (valueType match {
                  case IntFormat() => dataInput.readInt()
                  case FloatFormat() => dataInput.readFloat()
                  case _ => throw new IllegalArgumentException(s"unexpected TypeFormat $valueType for value field")
                }): Any
              }
            return Tuple(chromNameMapper(currentChrom), start, end) ++ Tuple(readValues: _*)
          }
        }

        null

      }

      override def hasNext = nextTuple != null

      override def next() = {
        if (!hasNext) throw new NoSuchElementException()
        val toReturn = nextTuple
        nextTuple = buildNext()
        toReturn
      }
    }
  }

}
