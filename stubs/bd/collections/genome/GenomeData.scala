// Stand-in for the maker's bd.collections library: genome interval data, held as the table of
// its rows (chromosome, start, end, value fields...).
package bd.collections.genome

import bd.collections.tbl.{Tbl, TblBuilder, TblIterator}

class GenomeData(val tbl: Tbl)

object GenomeData {
  def create(rows: TblIterator) = {
    val builder = new TblBuilder(rows.header)
    rows.foreach(builder.add)
    new GenomeData(builder.extract)
  }
}
