package bd.dbentities.core

import bd.collections.primitive._
import bd.collections.tbl.Header

/**
 * One entry of a structured stream. A map is MapStartEntry, key, value, key, value..., EndEntry; a
 * sequence SeqStartEntry, items..., EndEntry; a table TblStartEntry(header), the cells row by row,
 * EndEntry. typeFormat is the format whose tag the binary stream writes before the entry.
 */
abstract class StructuredStreamEntry {
  def typeFormat: TypeFormat
}

abstract class StructuredValueEntry extends StructuredStreamEntry {
  def value: Any
}

case class BooleanEntry(value: Boolean) extends StructuredValueEntry { def typeFormat = BooleanFormat() }
case class ByteEntry(value: Byte) extends StructuredValueEntry { def typeFormat = ByteFormat() }
case class IntEntry(value: Int) extends StructuredValueEntry { def typeFormat = IntFormat() }
case class LongEntry(value: Long) extends StructuredValueEntry { def typeFormat = LongFormat() }
case class FloatEntry(value: Float) extends StructuredValueEntry { def typeFormat = FloatFormat() }
case class DoubleEntry(value: Double) extends StructuredValueEntry { def typeFormat = DoubleFormat() }
case class StringEntry(value: String) extends StructuredValueEntry { def typeFormat = StringFormat() }

case class MapStartEntry() extends StructuredStreamEntry { def typeFormat = MapFormat() }
case class SeqStartEntry() extends StructuredStreamEntry { def typeFormat = SeqFormat() }
case class TblStartEntry(header: Header) extends StructuredStreamEntry { def typeFormat = TableFormat() }
/** Closes a map, sequence or table; it has no tag of its own. */
case class EndEntry() extends StructuredStreamEntry { def typeFormat = AnyFormat() }
