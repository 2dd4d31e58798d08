// Stand-in for the maker's bd.collections library: a table held in memory, rows of one header.
package bd.collections.tbl

case class Tbl(header: Header, rows: IndexedSeq[Tuple]) {
  def length = rows.length

  def rowCount = rows.length

  def row(i: Int) = rows(i)
}

class TblBuilder(header: Header) {
  private val rows = Vector.newBuilder[Tuple]

  def add(row: Tuple) { rows += row }

  def extract = Tbl(header, rows.result)
}

/** The rows of a table as they are read, with their header. */
class TblIterator(val header: Header, rows: Iterator[Tuple]) extends Iterator[Tuple] {
  def hasNext = rows.hasNext

  def next() = rows.next()
}
