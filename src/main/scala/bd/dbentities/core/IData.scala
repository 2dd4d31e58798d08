/*
 * Wraps a nested value of String-keyed maps, sequences, tables and scalars and turns it to and
 * from the text entry stream of StructuredTextIO. toString flattens the value depth first into
 * entries and writes them. parse reads the entries back through a buffered iterator and rebuilds
 * the value, each start entry taking items until its own EndEntry.
 */
package bd.dbentities.core

import java.io.{StringReader, StringWriter}
import bd.collections.tbl.{Tbl, TblBuilder, Tuple}
import bd.dbentities.big.StructuredTextIO

/**
 * A structured value: maps with String keys, sequences, tables and scalars. Its text is the
 * extended JSON of StructuredTextIO.
 */
case class IData(natural: Any) {
  /** The map at a "/"-separated path of keys; "" is the whole value. */
  def getMap(path: String): Option[Map[String, Any]] =
    // Empty segments are dropped, so "" and "/" give the whole value. Each key steps one map down.
    // On {"a": 1}, "a/b" gives None because 1 is no map, and "a" gives None too because the final
    // value must be a map.
    path.split('/').filter(_.nonEmpty).foldLeft(Option(natural)) {
      case (Some(m: Map[_, _]), key) => m.asInstanceOf[Map[String, Any]].get(key)
      case _ => None
    } collect { case m: Map[_, _] => m.asInstanceOf[Map[String, Any]] }

  override def toString: String = {
    val w = new StringWriter
    StructuredTextIO.writeStream(w, IData.entries(natural))
    w.toString
  }
}

object IData {
  def normalize(data: IData): Any = data.natural

  def parse(text: String): IData = {
    // Buffered so that untilEnd can look at the next entry without taking it.
    val entries = StructuredTextIO.readStream(new StringReader(text)).buffered
    IData(valueOf(entries.next(), entries))
  }

  private def entries(v: Any): Iterator[StructuredStreamEntry] = v match {
    case d: IData => entries(d.natural)
    case x: Boolean => Iterator(BooleanEntry(x))
    case x: Byte => Iterator(ByteEntry(x))
    case x: Int => Iterator(IntEntry(x))
    case x: Long => Iterator(LongEntry(x))
    case x: Float => Iterator(FloatEntry(x))
    case x: Double => Iterator(DoubleEntry(x))
    case x: String => Iterator(StringEntry(x))
    case m: Map[_, _] =>
      Iterator(MapStartEntry()) ++ m.iterator.flatMap(e => entries(e._1) ++ entries(e._2)) ++ Iterator(EndEntry())
    case s: Seq[_] => Iterator(SeqStartEntry()) ++ s.iterator.flatMap(entries) ++ Iterator(EndEntry())
    case t: Tbl =>
      val cells = t.rows.iterator.flatMap(r => (0 until r.size).iterator.flatMap(i => entries(r(i))))
      Iterator(TblStartEntry(t.header)) ++ cells ++ Iterator(EndEntry())
  }

  /** The value that starts with entry e, its nested entries taken from rest. */
  private def valueOf(e: StructuredStreamEntry, rest: BufferedIterator[StructuredStreamEntry]): Any = {
    def untilEnd[A](item: => A): Vector[A] = {
      val items = Vector.newBuilder[A]
      while (rest.head != EndEntry()) items += item
      rest.next()
      items.result
    }
    def next = valueOf(rest.next(), rest)
    e match {
      case v: StructuredValueEntry => v.value
      // The tuple's arguments run left to right, so the first entry read is the key and the next
      // is the value.
      case MapStartEntry() => untilEnd((next.asInstanceOf[String], next)).toMap
      case SeqStartEntry() => untilEnd(next)
      case TblStartEntry(h) =>
        val tbl = new TblBuilder(h)
        // Each row reads one value per header column.
        untilEnd(tbl.add(Tuple.fromSeq(h.dataTypes.map(_ => next))))
        tbl.extract
    }
  }
}
