/*
 * Builds a small ivg zip with a two-field item "signal" over two chromosomes plus a second item.
 * It then checks full reads, reads from a chromosome and position, genome data built from the same
 * rows, and the error for an unknown item.
 */
package bd.dbentities.io.ivg

import java.io.{DataOutputStream, File, FileNotFoundException, FileOutputStream}
import java.util.zip.{ZipEntry, ZipOutputStream}
import org.junit.Test
import org.junit.Assert._
import bd.collections.primitive._
import bd.collections.tbl.{Header, Tuple}

class IvgDataStreamTest {
  private val mapper = (i: Int) => "chr" + i

  /** Records are (start, end, count, score); null moves on to the next chromosome. */
  private def ivgFile = {
    val f = File.createTempFile("items", ".ivg")
    f.deleteOnExit()
    val zip = new ZipOutputStream(new FileOutputStream(f))
    val out = new DataOutputStream(zip)
    zip.putNextEntry(new ZipEntry("signal"))
    out.writeInt(2)
    out.writeUTF("count"); out.writeInt(0)
    out.writeUTF("score"); out.writeInt(1)
    for (r <- Seq((10, 20, 1, 0.5f), (30, 40, 2, 1.5f), null, (5, 15, 3, 2.5f), (50, 60, 4, 3.5f),
      (70, 80, 5, 4.5f), (100, 110, 6, 5.5f))) {
      if (r == null) out.writeInt(-1)
      else { out.writeInt(r._1); out.writeInt(r._2); out.writeInt(r._3); out.writeFloat(r._4) }
    }
    out.writeInt(-2)
    // A second item with no fields and one record, so the unknown-item lookup must scan past two
    // entries.
    zip.putNextEntry(new ZipEntry("other"))
    out.writeInt(0); out.writeInt(1); out.writeInt(2); out.writeInt(-2)
    out.close()
    f.getPath
  }

  @Test def readAllRows() {
    val rows = IvgDataStream.readAll(ivgFile, "signal").getTableIterator(mapper, 1)
    assertEquals(Header("chromosome" -> StringFormat(), "start" -> IntFormat(), "end" -> IntFormat(),
      "count" -> IntFormat(), "score" -> FloatFormat()), rows.header)
    assertEquals(List(Tuple("chr1", 10, 20, 1, 0.5f), Tuple("chr1", 30, 40, 2, 1.5f), Tuple("chr2", 5, 15, 3, 2.5f),
      Tuple("chr2", 50, 60, 4, 3.5f), Tuple("chr2", 70, 80, 5, 4.5f), Tuple("chr2", 100, 110, 6, 5.5f)), rows.toList)
  }

  @Test def readRegionAndGenomeData() {
    val file = ivgFile
    // Starting at chromosome 2, position 20 drops (5, 15), whose end is before 20. The expected
    // rows show that the arguments 2, 2, 99 also leave out (100, 110).
    val rows = IvgDataStream.readStarting(file, "signal", 2, 20).getTableIterator(mapper, 2, 2, 99).toList
    assertEquals(List(Tuple("chr2", 50, 60, 4, 3.5f), Tuple("chr2", 70, 80, 5, 4.5f)), rows)
    // A fresh stream for the same region, as toList consumed the first.
    val genome = IvgDataStream.readStarting(file, "signal", 2, 20).buildGenomeData(mapper, 2, 2, 99)
    assertEquals(rows, genome.tbl.rows.toList)
  }

  @Test(expected = classOf[FileNotFoundException]) def refusesUnknownItem() {
    IvgDataStream.readAll(ivgFile, "missing")
  }
}
