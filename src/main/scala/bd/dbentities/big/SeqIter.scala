/*
 * Sequence variant of StructIter, pairing SeqStartEntry with a SeqBodyIter body.
 */
package bd.dbentities.big

import java.io.DataInput
import bd.dbentities.core._

private class SeqIter(in: DataInput) extends StructIter(SeqStartEntry(), in) {
  override protected def body = new SeqBodyIter(in)
}
