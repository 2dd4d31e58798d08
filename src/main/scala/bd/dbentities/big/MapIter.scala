/*
 * Map variant of StructIter, pairing MapStartEntry with a MapBodyIter body.
 */
package bd.dbentities.big

import java.io.DataInput
import bd.dbentities.core._

private class MapIter(in: DataInput) extends StructIter(MapStartEntry(), in) {
  override protected def body = new MapBodyIter(in)
}
