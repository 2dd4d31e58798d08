// Stand-in for the maker's bd.collections library: turns a scalar value (a number, a boolean or
// a string holding one) into a column's type.
package bd.collections.primitive

object TYPE {
  def toBoolean(v: Any): Boolean = v match {
    case b: Boolean => b
    case s: String => s.trim.toBoolean
    case _ => toDouble(v) != 0
  }

  def toByte(v: Any): Byte = toLong(v).toByte

  def toInt(v: Any): Int = toLong(v).toInt

  def toLong(v: Any): Long = v match {
    case n: java.lang.Number => n.longValue
    case s: String if s.trim.matches("[-+]?\\d+") => s.trim.toLong
    case _ => toDouble(v).toLong
  }

  def toFloat(v: Any): Float = toDouble(v).toFloat

  def toDouble(v: Any): Double = v match {
    case n: java.lang.Number => n.doubleValue
    case b: Boolean => if (b) 1 else 0
    case s: String => s.trim.toDouble
    case _ => throw new UnsupportedDataTypeException("Not a scalar value: " + v)
  }
}
