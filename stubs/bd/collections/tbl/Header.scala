// Stand-in for the maker's bd.collections library: the named, typed columns of a table.
package bd.collections.tbl

import bd.collections.primitive.TypeFormat

case class Header(namesAndTypes: (String, TypeFormat)*) {
  val dataTypes: IndexedSeq[TypeFormat] = namesAndTypes.map(_._2).toIndexedSeq
  private val names = namesAndTypes.map(_._1).toIndexedSeq

  def size = names.size

  def name(i: Int) = names(i)

  def dataType(i: Int) = dataTypes(i)
}

object Header {
  def create(namesAndTypes: Seq[(String, TypeFormat)]) = Header(namesAndTypes: _*)
}
