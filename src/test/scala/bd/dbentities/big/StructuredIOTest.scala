/*
 * Round-trips values and entry streams through StructuredIO files and checks what it refuses: a
 * bad header, a map with a non-String key, an unknown version and an unclosed stream. Each test
 * writes to its own temp file, deleted at exit.
 */
package bd.dbentities.big

import java.io.{DataOutputStream, File, FileOutputStream}
import org.junit.Test
import org.junit.Assert._
import bd.collections.primitive._
import bd.collections.tbl.{Header, Tbl, TblBuilder, Tuple}
import bd.dbentities.core._

class StructuredIOTest {
  private def tempFile = { val f = File.createTempFile("structured", ".bin"); f.deleteOnExit(); f }

  private val header = Header("i" -> IntFormat(), "s" -> StringFormat(), "d" -> DoubleFormat())

  @Test def writeAndReadValues() {
    val tbl = new TblBuilder(header)
    tbl.add(Tuple(1, "a", 1.5))
    tbl.add(Tuple(2, "b", 2.5))
    // One entry per scalar kind, a 20000-char string, a nested sequence and a table. The read
    // result is compared with the plain map, not with the IData it was written from.
    val data = Map("bool" -> true, "byte" -> 7.toByte, "int" -> 42, "long" -> (1L << 40), "float" -> 1.25f,
      "double" -> 0.1, "short" -> "x", "long string" -> "y" * 20000, "seq" -> Seq(1, "two", Seq(3.0)),
      "tbl" -> tbl.extract)
    val f = tempFile
    StructuredIO.write(f, IData(data))
    assertEquals(data, StructuredIO.read(f))
  }

  @Test def refusesWrongMagicAndNonStringKeys() {
    val f = tempFile
    val out = new DataOutputStream(new FileOutputStream(f))
    // Two plain ints in place of a proper header; read must reject them.
    out.writeInt(1); out.writeInt(2); out.close()
    try { StructuredIO.read(f); fail() } catch { case _: IllegalArgumentException => }
    try { StructuredIO.write(f, Map(1 -> "a")); fail() } catch { case _: IllegalArgumentException => }
  }

  @Test def writeAndReadStream() {
    val in = Seq(MapStartEntry(),
      StringEntry("seq"), SeqStartEntry(), IntEntry(1), StringEntry("a"), EndEntry(),
      StringEntry("map"), MapStartEntry(), StringEntry("k"), BooleanEntry(false), EndEntry(),
      StringEntry("tbl"), TblStartEntry(header), IntEntry(1), StringEntry("x"), DoubleEntry(1.5),
      StringEntry("2"), StringEntry("y"), DoubleEntry(2.5), EndEntry(),
      StringEntry("b"), BooleanEntry(true), StringEntry("y"), ByteEntry(3), StringEntry("i"), IntEntry(4),
      StringEntry("l"), LongEntry(5L), StringEntry("f"), FloatEntry(6f), StringEntry("d"), DoubleEntry(7.0),
      EndEntry())
    val f = tempFile
    StructuredIO.writeStream(f, in.iterator)
    // Entry 16 is StringEntry("2") in the table's int column. The test expects it to come back as
    // IntEntry(2), so table cells are stored by their column type, not by their entry type.
    assertEquals(in.updated(16, IntEntry(2)), StructuredIO.readStream(f).toList)
  }

  @Test def streamRefusesOtherVersionAndUnendedStream() {
    val f = tempFile
    val out = new DataOutputStream(new FileOutputStream(f))
    // The right magic number but version 1, which readStream must report as unknown.
    out.writeInt(IOBase.FILE_MAGIC_NUMBER); out.writeInt(1); out.close()
    try { StructuredIO.readStream(f); fail() }
    catch { case e: IllegalArgumentException => assertEquals("Unknown version", e.getMessage) }
    try { StructuredIO.writeStream(f, Iterator(SeqStartEntry(), IntEntry(1))); fail() }
    catch { case _: IllegalArgumentException => }
  }
}
