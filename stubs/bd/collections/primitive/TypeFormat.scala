// Stand-in for the maker's bd.collections library: the value formats that tables and
// structured streams are typed by.
package bd.collections.primitive

sealed abstract class TypeFormat

case class AnyFormat() extends TypeFormat
case class BooleanFormat() extends TypeFormat
case class ByteFormat() extends TypeFormat
case class ShortFormat() extends TypeFormat
case class IntFormat() extends TypeFormat
case class LongFormat() extends TypeFormat
case class FloatFormat() extends TypeFormat
case class DoubleFormat() extends TypeFormat
case class StringFormat() extends TypeFormat
case class LongStringFormat() extends TypeFormat
case class CharFormat() extends TypeFormat
case class MapFormat() extends TypeFormat
case class SeqFormat() extends TypeFormat
case class TableFormat() extends TypeFormat
