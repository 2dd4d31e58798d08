/*
 * Wraps an input stream of ivg data and parses it, through an IvgStreamParser, into a table
 * iterator or a GenomeData, starting at a given chromosome and optionally stopping at an end
 * chromosome and base position. The companion opens such streams from a file through
 * IvgDataStreamer, either for a whole item or from a region start.
 */
package bd.dbentities.io.ivg

import java.io.File

import bd.collections.genome.GenomeData
import bd.collections.tbl.TblIterator

class IvgDataStream(val inputStream: java.io.InputStream) {
  def close = {
    // The null check lets close run on an instance built around a null stream without failing.
    if (inputStream != null) inputStream.close()
  }

  def getTableIterator(mapper: Int => String, startChrom: Int): bd.collections.tbl.TblIterator =
    // Passing Int.MaxValue for both end bounds leaves the parse bounded only by the start
    // chromosome.
    getTableIterator(mapper, startChrom, Int.MaxValue, Int.MaxValue)

  def getTableIterator(mapper: Int => String, startChrom: Int, endChrom: Int, endBpPos: Int): bd.collections.tbl.TblIterator = {
    val parser = new IvgStreamParser(inputStream, startChrom)
    val tupleIterator = parser.getIterator(mapper, endChrom, endBpPos)
    new TblIterator(parser.header, tupleIterator)
  }

  def buildGenomeData(mapper: Int => String, startChrom: Int): GenomeData = buildGenomeData(mapper, startChrom, Int.MaxValue, Int.MaxValue)

  def buildGenomeData(mapper: Int => String, startChrom: Int, endChrom: Int, endBpPos: Int): GenomeData = {
    try {
      GenomeData.create(getTableIterator(mapper, startChrom, endChrom, endBpPos))
    } finally {
      // Closing in finally means the stream is used up by one build, even when GenomeData.create
      // throws.
      close
    }
  }
}

object IvgDataStream {
  def readAll(fileName: String, itemName: String) = {
    new IvgDataStream(new IvgDataStreamer(new File(fileName)).readAll(itemName))
  }

  def readStarting(fileName: String, itemName: String, startChrom: Int, startBasePos: Int) = {
    new IvgDataStream(new IvgDataStreamer(new File(fileName)).readRegion(itemName, startChrom, startBasePos))
  }

  /**
   * Links each numeric format code to the primitive format object used for that code.
   */
  val FORMAT_TYPE_CODES = Map(1 -> new bd.collections.primitive.FloatFormat, 0 -> new bd.collections.primitive.IntFormat)
}
