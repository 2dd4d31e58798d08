// Stand-in for the maker's bd.collections library: the pieces of its extended JSON that the
// text streams use: string literals, special forms ("!@..." strings) and type names.
package bd.collections.json

import bd.collections.primitive._

object ExtendedJson {
  /** Escapes only what the text reader knows; other control chars and non-ASCII go as \\uXXXX. */
  def quote(s: String): String = {
    val b = new StringBuilder("\"")
    for (c <- s) c match {
      case '"' => b.append("\\\"")
      case '\\' => b.append("\\\\")
      case '\b' => b.append("\\b")
      case '\f' => b.append("\\f")
      case '\n' => b.append("\\n")
      case '\r' => b.append("\\r")
      case c if c < ' ' || c > '~' => b.append("\\u%04x".format(c.toInt))
      case c => b.append(c)
    }
    b.append('"').toString
  }

  def specialOption(s: String): Option[String] = if (s.startsWith("!@")) Some(s) else None

  val toType: Map[String, TypeFormat] = Map(
    "any" -> AnyFormat(), "boolean" -> BooleanFormat(), "byte" -> ByteFormat(),
    "short" -> ShortFormat(), "int" -> IntFormat(), "long" -> LongFormat(),
    "float" -> FloatFormat(), "double" -> DoubleFormat(), "string" -> StringFormat(),
    "longstring" -> LongStringFormat(), "char" -> CharFormat(), "map" -> MapFormat(),
    "seq" -> SeqFormat(), "table" -> TableFormat())

  private val typeNames = toType.map(_.swap)

  def fromType(t: TypeFormat): String = typeNames(t)
}
