/*
 * Builds a gene-and-score table, stores it with a name in a map as a binary temp file through
 * StructuredIO and prints what reads back, then writes the same structure to text from hand-made
 * entries through StructuredTextIO and prints it.
 */
import java.io.{File, StringWriter}
import bd.collections.primitive.{DoubleFormat, StringFormat}
import bd.collections.tbl.{Header, TblBuilder, Tuple}
import bd.dbentities.big.{StructuredIO, StructuredTextIO}
import bd.dbentities.core._

/** Writes a map holding a small table as a binary file, reads it back, then writes it as text. */
object Example {
  def main(args: Array[String]) {
    val header = Header("gene" -> StringFormat(), "score" -> DoubleFormat())
    val genes = new TblBuilder(header)
    genes.add(Tuple("BRCA1", 0.75))
    genes.add(Tuple("TP53", 0.5))

    val file = File.createTempFile("example", ".bin")
    StructuredIO.write(file, Map("name" -> "example", "genes" -> genes.extract))
    println(StructuredIO.read(file))
    file.delete()

    val text = new StringWriter
    // Cells follow the header row by row; the first EndEntry closes the table, the second the map.
    StructuredTextIO.writeStream(text, Iterator(MapStartEntry(),
      StringEntry("name"), StringEntry("example"),
      StringEntry("genes"), TblStartEntry(header),
      StringEntry("BRCA1"), DoubleEntry(0.75), StringEntry("TP53"), DoubleEntry(0.5), EndEntry(),
      EndEntry()))
    println(text)
  }
}
