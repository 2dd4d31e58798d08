package bd.dbentities.io.ivg

import java.io._
import java.util.zip.ZipInputStream

/**
 * An ivg file is a zip archive with one entry per item, named by the item. An entry holds what
 * IvgStreamParser reads: an int field count; for each value field its UTF name and an int type
 * code (IvgDataStream.FORMAT_TYPE_CODES); then records of an int start, an int end and one 4-byte
 * value per field. A start of -1 moves on to the next chromosome and -2 ends the item. The
 * records begin with chromosome 1.
 */
class IvgDataStreamer(file: File) {
  def readAll(itemName: String): InputStream = {
    val zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))
    var entry = zip.getNextEntry
    while (entry != null && entry.getName != itemName)
      entry = zip.getNextEntry
    if (entry == null) {
      zip.close()
      throw new FileNotFoundException(s"$file holds no item $itemName")
    }
    zip
  }

  /**
   * The header, then the records from chromosome startChrom on, without that chromosome's records
   * that end before startBasePos.
   */
  def readRegion(itemName: String, startChrom: Int, startBasePos: Int): InputStream = {
    val in = new DataInputStream(readAll(itemName))
    val kept = new ByteArrayOutputStream
    val out = new DataOutputStream(kept)
    val fieldCount = in.readInt()
    out.writeInt(fieldCount)
    for (i <- 0 until fieldCount) {
      out.writeUTF(in.readUTF())
      out.writeInt(in.readInt())
    }
    val values = new Array[Byte](4 * fieldCount)
    var chrom = 1
    while (chrom <= startChrom) {
      val start = in.readInt()
      if (start < 0) {
        chrom = if (start == -1) chrom + 1 else Int.MaxValue
        if (chrom > startChrom) out.writeInt(start)
      } else {
        val end = in.readInt()
        in.readFully(values)
        if (chrom == startChrom && end >= startBasePos) {
          out.writeInt(start)
          out.writeInt(end)
          out.write(values)
        }
      }
    }
    new SequenceInputStream(new ByteArrayInputStream(kept.toByteArray), in)
  }
}
