/*
 * Checks that StructuredTextIO text reads back as the same entries, including escapes, large longs
 * and special-form strings, and that it refuses malformed input.
 */
package bd.dbentities.big

import java.io.{StringReader, StringWriter}
import org.junit.Test
import org.junit.Assert._
import bd.collections.primitive._
import bd.collections.tbl.Header
import bd.dbentities.core._

class StructuredTextIOTest {
  @Test def writeAndReadStream() {
    // Strings starting with "!@", the special-form prefix, appear as a column name, a sequence
    // item and a table cell, and must come back as plain strings.
    val header = Header("!@n" -> StringFormat(), "i" -> IntFormat(), "f" -> FloatFormat())
    val in = List(MapStartEntry(),
      StringEntry("seq"), SeqStartEntry(), StringEntry("!@x"), IntEntry(1), EndEntry(),
      StringEntry("s"), StringEntry("q\"b\\n\nt\t\u00e9"), StringEntry("i"), IntEntry(7),
      StringEntry("l"), LongEntry(5000000000L), StringEntry("d"), DoubleEntry(2.5), StringEntry("b"), BooleanEntry(true),
      StringEntry("t"), TblStartEntry(header), StringEntry("!@y"), IntEntry(1), FloatEntry(1.5f),
      StringEntry("z"), IntEntry(2), FloatEntry(2.5f), EndEntry(),
      EndEntry())
    val w = new StringWriter
    StructuredTextIO.writeStream(w, in.iterator)
    assertEquals(in, StructuredTextIO.readStream(new StringReader(w.toString)).toList)
    // The reader also takes the JSON escapes \t and \/.
    assertEquals(List(StringEntry("a\tb/c")), StructuredTextIO.readStream(new StringReader("\"a\\tb\\/c\"")).toList)
  }

  @Test def refusesUnknownIdentifierAndSpecialForm() {
    // A cut-off identifier and an unknown special form.
    for (text <- Seq("nul", """["!@what",1]"""))
      try { StructuredTextIO.readStream(new StringReader(text)).toList; fail(text) }
      catch { case _: IllegalArgumentException => }
  }
}
