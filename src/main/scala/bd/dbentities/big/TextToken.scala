/*
 * Token kinds read from text: string, whole number, decimal and boolean, compared by value.
 */
package bd.dbentities.big

private[big] abstract class TextToken
case class StringToken(s: String) extends TextToken
case class WholeNumber(l: Long) extends TextToken
case class Decimal(d: Double) extends TextToken
case class BoolToken(b: Boolean) extends TextToken
