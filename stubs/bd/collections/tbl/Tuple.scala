// Stand-in for the maker's bd.collections library: one row of a table.
package bd.collections.tbl

case class Tuple(values: Any*) {
  private val cells = values.toIndexedSeq

  def size = cells.size

  def apply(i: Int) = cells(i)

  def ++(other: Tuple) = Tuple.fromSeq(cells ++ other.values)
}

object Tuple {
  def fromSeq(values: Seq[Any]) = Tuple(values: _*)
}
